/*
 * Supplies stateless lambda comparators for sorting model lists; each call returns a new instance.
 */
package com.alrobex.utils;

import com.alrobex.models.EventsEdge;
import com.alrobex.models.FacebookImage;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.models.UserReason;

import java.util.Comparator;

public final class ComparatorFabric {

    public static Comparator<Interest> getInterestsByPriorityAsc() {
        // Integer.compare orders lower priority first and avoids the overflow that subtracting the
        // two values could cause.
        return (left, right) -> Integer.compare(left.getPriority(), right.getPriority());
    }

    public static Comparator<Interest> getInterestsByPriorityDesc() {
        // Swapping the arguments reverses the order, so the highest priority comes first.
        return (left, right) -> Integer.compare(right.getPriority(), left.getPriority());
    }

    public static Comparator<Interest> getInterestsByName() {
        // String.compareTo is case-sensitive and lexicographic, so uppercase titles sort before
        // lowercase ones; a null left title throws NullPointerException.
        return (left, right) -> left.getTitle().compareTo(right.getTitle());
    }

    public static Comparator<InterestCategory> getInterestCategoryByName() {
        return (left, right) -> left.getTitle().compareTo(right.getTitle());
    }

    public static Comparator<UserReason> getUserReasonByPriorityAsc() {
        return (left, right) -> Integer.compare(left.getPriority(), right.getPriority());
    }

    public static Comparator<EventsEdge> getEventByDate() {
        // Orders by the nodes' getEndDt values in ascending order, smallest first.
        return (left, right) -> Integer.compare(left.getNode().getEndDt(), right.getNode().getEndDt());
    }

    public static Comparator<FacebookImage> getFacebookImagesByWidthDesc() {
        // Reads the public width field with the arguments swapped, so the widest image comes
        // first.
        return (left, right) -> Integer.compare(right.width, left.width);
    }
}
