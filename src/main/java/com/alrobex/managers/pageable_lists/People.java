/*
 * Keeps one shared registry of profiles keyed by id, with a count of how many manager lists hold
 * each, plus one static list manager per ManagerType built when the class loads. Each manager
 * implements List over its own ArrayList, and additions go through addInternal, which registers a
 * new profile or refreshes the registered one and hands back the registry's instance, so lists
 * holding the same id share one object. Removals through remove, removeAll, retainAll and clear
 * release links and drop a registry entry when its count reaches zero. Static lookups pick the
 * manager for a socket event or back-stack entry, and the private-photo helpers walk the registry
 * rather than any one list.
 */
package com.alrobex.managers.pageable_lists;

import android.util.SparseArray;

import com.alrobex.constants.Constants;
import com.alrobex.models.Edge;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Class for managing profiles which shows user and lost linking with that user information from server and manage it
 * When user have link to profile - it keeps in general map
 * When there is no link - removes it from general map
 */
public class People implements IPeople, List<PeopleAroundProfile> {
    /**
     * Static, so it is shared by every manager; each wrapper's link count is the number of list
     * entries, across all managers, that point at that profile.
     */
    private static Map<String, ProfileWrapper> sGeneralProfiles = new HashMap<>();
    /**
     * Indexed by ManagerType ordinal and filled once by init from the static block, so every
     * getter below finds a non-null manager.
     */
    private static SparseArray<People> sProfileManagers = new SparseArray<>();

    static {
        init();
    }

    /**
     * Every ManagerType value gets an entry; only PEOPLE_AROUND_PROFILES gets the subclass, which
     * is what lets getPeopleAroundProfiles cast safely.
     */
    private static void init() {
        for (ManagerType entry : ManagerType.values()) {
            if (entry == ManagerType.PEOPLE_AROUND_PROFILES) {
                sProfileManagers.put(entry.ordinal(), new PeopleAroundProfiles());
            } else {
                sProfileManagers.put(entry.ordinal(), new People());
            }
        }
    }

    public enum ManagerType {
        BLOCKED,
        HIDDEN,
        DAILY_MATCHES,
        QUICK_MATCHES,
        CHAT_USERS,
        VIEWED_ME,
        LIKED_ME,
        FAVED_ME,
        MY_FAVES,
        PEOPLE_AROUND_PROFILES,
        LIKED_USERS
    }

    public static People getHidden() {
        return sProfileManagers.get(ManagerType.HIDDEN.ordinal());
    }

    public static People getBlocked() {
        return sProfileManagers.get(ManagerType.BLOCKED.ordinal());
    }

    public static People getDailyMatches() {
        return sProfileManagers.get(ManagerType.DAILY_MATCHES.ordinal());
    }

    public static People getQuickMatches() {
        return sProfileManagers.get(ManagerType.QUICK_MATCHES.ordinal());
    }

    public static People getLikedUsers() {
        return sProfileManagers.get(ManagerType.LIKED_USERS.ordinal());
    }

    public static People getChatUsers() {
        return sProfileManagers.get(ManagerType.CHAT_USERS.ordinal());
    }

    public static People getViewedMe() {
        return sProfileManagers.get(ManagerType.VIEWED_ME.ordinal());
    }

    public static People getLikedMe() {
        return sProfileManagers.get(ManagerType.LIKED_ME.ordinal());
    }

    public static People getFavedMe() {
        return sProfileManagers.get(ManagerType.FAVED_ME.ordinal());
    }

    public static People getMyFaves() {
        return sProfileManagers.get(ManagerType.MY_FAVES.ordinal());
    }

    public static PeopleAroundProfiles getPeopleAroundProfiles() {
        return (PeopleAroundProfiles) sProfileManagers.get(ManagerType.PEOPLE_AROUND_PROFILES.ordinal());
    }

    /**
     * Walks the registry rather than a list, so a profile held by several managers contributes its
     * private photo ids once, not once per list.
     */
    public static List<String> getPeoplePrivatePhotosIds() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, ProfileWrapper> entry : sGeneralProfiles.entrySet()) {
            for (PhotosEdge edge : entry.getValue().getProfile().getPhotos().getPrivatePhotosEdges()) {
                result.add(edge.getNode().getId());
            }
        }
        return result;
    }

    /**
     * With a null argument every private photo of every registered profile is marked not private;
     * otherwise only nodes whose id matches an entry are changed, e.g. updatePhotos holding id "a"
     * unmarks node "a" and copies its big-photo URL while other private nodes stay as they are.
     * Nodes are changed in place, so every list holding the profile sees the change.
     */
    public static void updatePeoplePrivatePhotos(List<PhotosNode> updatePhotos) {
        for (Map.Entry<String, ProfileWrapper> entry : sGeneralProfiles.entrySet()) {
            for (PhotosEdge edge : entry.getValue().getProfile().getPhotos().getPrivatePhotosEdges()) {
                PhotosNode node = edge.getNode();
                String id = node.getId();
                if (updatePhotos != null) {
                    for (PhotosNode photosNode : updatePhotos) {
                        if (photosNode.getId().equals(id)) {
                            node.setPrivate(false);
                            node.getPhotoBig().setUrl(photosNode.getPhotoBig().getUrl());
                            break;
                        }
                    }
                } else {
                    node.setPrivate(false);
                }
            }
        }
    }

    /**
     * Looks up across all managers through the registry; returns null once no list holds the id.
     */
    public static PeopleAroundProfile get(String id) {
        if (sGeneralProfiles.get(id) != null) {
            return sGeneralProfiles.get(id).getProfile();
        } else {
            return null;
        }
    }


    /**
     * Each manager's clear releases that list's links and resets its next-page flag.
     */
    public static void clearAll() {
        for (ManagerType entry : ManagerType.values()) {
            sProfileManagers.get(entry.ordinal()).clear();
        }
    }

    /**
     * Chooses the list an incoming socket event should update; events not listed give null, so
     * callers must check.
     */
    public static People getManager(Constants.SocketEvents event){
        switch (event) {
            case EVENT_QM_PAIR:
            case EVENT_GROUP_WANTSCHAT:
            case EVENT_GROUP_WINK:
            case EVENT_GROUP_LIKE_WINK:
            case EVENT_WINK:
            case EVENT_CHAT_MESSAGE:
            case EVENT_WANTS_CHAT:
            case EVENT_GIFT:
            case EVENT_LAST_MESSAGE_WAS_READ:
                return People.getChatUsers();
            case EVENT_PROFILE_VIEW:
            case EVENT_GROUP_PROFILE:
            case EVENT_GROUP_PROFILE_WANTSCHAT:
                return People.getViewedMe();
            case EVENT_LIKED_PHOTO:
            case EVENT_GROUP_LIKE:
                return People.getLikedMe();
            case EVENT_ADDED_TO_FAVORITES:
                return getFavedMe();
            case EVENT_GROUP_FAVORITE:
            case EVENT_GROUP_LIKE_WINK_FAVORITE:
            case EVENT_GROUP_WINK_FAVORITE:
            case EVENT_GROUP_LIKE_FAVORITE:
                return People.getFavedMe();
            default:
                return null;
        }
    }


    /**
     * Chooses the list behind a back-stack entry; any other entry gives null.
     */
    public static People getManager(Constants.BackStack backStack) {
        switch (backStack) {
            case PEOPLE_AROUND:
            case USER_PROFILE_PEOPLE_AROUND:
            case USER_CHAT_USER_PROFILE_PEOPLE_AROUND:
                return People.getPeopleAroundProfiles();
            case USER_PROFILE_VIEWED_ME:
            case USER_CHAT_USER_PROFILE_VIEWED_ME:
                return People.getViewedMe();
            case USER_PROFILE_LIKED_ME:
            case USER_CHAT_USER_PROFILE_LIKED_ME:
                return People.getLikedMe();
            case USER_CHAT_CHATS:
            case USER_PROFILE_USER_CHAT_CHATS:
                return People.getChatUsers();
            case USER_PROFILE_FAVED_ME:
            case USER_CHAT_USER_PROFILE_FAVED_ME:
                return People.getFavedMe();
            default:
                return null;
        }
    }

    /**
     * Package-visible so the subclass can read and trim it; entries are the registry's shared
     * instances.
     */
    List<PeopleAroundProfile> mProfiles = new ArrayList<>();
    /**
     * When non-null, both add overloads drop profiles whose first name does not start with it,
     * compared in lower case.
     */
    private String mFilterQuery;

    /**
     * Starts true and is set back to true by clear, so an emptied list will page from the start
     * again.
     */
    private boolean mHasNextPage = true;
    private Integer mNextGenerationTime;

    public String getFilterQuery() {
        return mFilterQuery;
    }

    public void setFilterQuery(String filterQuery) {
        mFilterQuery = filterQuery;
    }

    public Integer getNextGenerationTime() {
        return mNextGenerationTime;
    }

    public void setNextGenerationTime(Integer generationTime) {
        mNextGenerationTime = generationTime;
    }


    public boolean remove(Object object) {
        // The link is released only when this list really held the object, so removing a profile
        // this list never had leaves the registry count untouched.
        if (object instanceof PeopleAroundProfile && mProfiles.remove(object)) {
            removeInternal((PeopleAroundProfile) object);
            return true;
        }
        return false;
    }

    public int indexOf(Object object) {
        return mProfiles.indexOf(object);
    }

    public int size() {
        return mProfiles.size();
    }

    public void clear() {
        // Links must be released before the list is emptied, because removeAllInternal walks
        // mProfiles itself.
        removeAllInternal(mProfiles);
        mProfiles.clear();
        mHasNextPage = true;
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public boolean getHasNextPage() { return mHasNextPage; }

    public void setHasNextPage(boolean hasNextPage) {
        mHasNextPage = hasNextPage;
    }

    /**
     * Ids of held profiles in list order; an empty list gives an empty result.
     */
    public List<String> getExcludeIds() {
        List<String> result = new ArrayList<>();
        if (mProfiles != null) {
            for (int i = 0; i < mProfiles.size(); i++) {
                result.add(mProfiles.get(i).getId());
            }
        }
        return result;
    }

    /**
     * Add profiles and exclude ids will be refresh automatically
     * pageInfoEdges - contains information which point on users which need to add
     *
     * @param pageInfoEdges
     */
    public void addProfiles(PageInfoEdges pageInfoEdges) {
        // Unlike add, edges bypass the filter and the duplicate check, so a profile already in the
        // list gains a second entry and a second link.
        addAllEdgesInternal(pageInfoEdges.edges);
        mHasNextPage = pageInfoEdges.pageInfo.getHasNextPage();
    }

    public boolean add(PeopleAroundProfile object) {
        // A filtered-out profile returns false before the registry is touched.
        if (mFilterQuery != null && !object.getFirstName().toLowerCase().startsWith(mFilterQuery.toLowerCase())) {
            return false;
        }
        // Removing first releases one link and addInternal takes it back, so the count is
        // unchanged and the profile moves to the end: [A, B] plus A gives [B, A].
        if (contains(object)) {
            remove(object);
        }
        return mProfiles.add(addInternal(object));
    }

    public void add(int location, PeopleAroundProfile object) {
        // Same filter and move as add, but the insert index applies to the list after the removal,
        // so with [A, B, C] inserting A at 1 gives [B, A, C].
        if (mFilterQuery != null && !object.getFirstName().toLowerCase().startsWith(mFilterQuery.toLowerCase())) {
            return;
        }
        if (contains(object)) {
            remove(object);
        }
        mProfiles.add(location, addInternal(object));
    }

    /**
     * Linear scan by id; null when no held profile matches.
     */
    public PeopleAroundProfile getById(String id) {
        for (PeopleAroundProfile profile : mProfiles) {
            if (profile.getId().equals(id)) {
                return profile;
            }
        }
        return null;
    }

    public PeopleAroundProfile get(int location) {
        return mProfiles.get(location);
    }

    public boolean isEmpty() {
        return mProfiles.isEmpty();
    }

    /**
     * Decrement counter of links to object and remove profile wrapper from general profiles when no links remain
     *
     * @param object
     */
    private void removeInternal(PeopleAroundProfile object) {
        // Ids absent from the registry are ignored; a profile held by two lists goes from 2 links
        // to 1 and stays, and only the step from 1 to 0 deletes it.
        if (sGeneralProfiles.containsKey(object.getId())) {
            ProfileWrapper wrapper = sGeneralProfiles.get(object.getId());
            wrapper.decrementLink();
            if (wrapper.getLinks() == 0) {
                sGeneralProfiles.remove(object.getId());
            }
        }
    }

    /**
     * Add or refresh from object information inside general profiles and increase links to object
     * Return pointed object to general profiles
     *
     * @param object
     * @return
     */
    private PeopleAroundProfile addInternal(PeopleAroundProfile object) {
        // For a known id the link count rises and the argument's data is copied into the
        // registered instance; for a new id the wrapper starts at one link and the argument itself
        // becomes the shared instance. The caller stores the returned object, never the argument
        // when the id was already known.
        if (sGeneralProfiles.containsKey(object.getId())) {
            sGeneralProfiles.get(object.getId()).incrementLink();
            sGeneralProfiles.get(object.getId()).refresh(object);
        } else {
            sGeneralProfiles.put(object.getId(), new ProfileWrapper(object));
        }
        return sGeneralProfiles.get(object.getId()).getProfile();
    }

    private void addAllEdgesInternal(Collection<Edge> collection) {
        // Each edge takes one link, with no filter and no duplicate check.
        for (Edge edge : collection) {
            mProfiles.add(addInternal(edge.node));
        }
    }

    private boolean addAllInternal(Collection<? extends PeopleAroundProfile> collection) {
        boolean result = false;
        // Goes through add, so the filter and move-to-end apply; the result is true if at least
        // one element was added.
        for (PeopleAroundProfile each : collection) {
            result |= add(each);
        }
        return result;
    }

    private boolean addAllInternal(int location, Collection<? extends PeopleAroundProfile> collection) {
        int index = 0;
        // Unlike the other overload, this skips the filter and duplicate check and inserts
        // consecutively: [X, Y] at location 2 puts X at 2 and Y at 3. Returns true whenever the
        // collection is non-empty.
        for (PeopleAroundProfile each : collection) {
            mProfiles.add(location + index++, addInternal(each));
        }
        return index > 0;
    }

    private void removeAllInternal(List<PeopleAroundProfile> objects) {
        for (PeopleAroundProfile each : objects) {
            removeInternal(each);
        }
    }


    public boolean containsAll(Collection<?> objects) {
        return mProfiles.containsAll(objects);
    }

    public boolean addAll(Collection<? extends PeopleAroundProfile> collection) {
        return addAllInternal(collection);
    }

    public boolean addAll(int location, Collection<? extends PeopleAroundProfile> collection) {
        return addAllInternal(location, collection);
    }

    public boolean removeAll(Collection<?> objects) {
        // The argument is copied first because callers may pass a view of mProfiles, as
        // PeopleAroundProfiles does with subList, and that view would be invalid once mProfiles
        // changes.
        ArrayList<PeopleAroundProfile> removeObjects = new ArrayList<>((List<PeopleAroundProfile>) objects);
        List<PeopleAroundProfile> heldObjects = new ArrayList<>();
        // One link is released per held entry matching the argument, before the list removal that
        // drops those same entries.
        for (PeopleAroundProfile each : mProfiles) {
            if (removeObjects.contains(each)) {
                heldObjects.add(each);
            }
        }
        removeAllInternal(heldObjects);
        return mProfiles.removeAll(removeObjects);
    }

    public boolean retainAll(Collection<?> objects) {
        // Links are released before the list changes, since retainAllInternal reads mProfiles to
        // find what will be dropped.
        retainAllInternal((Collection<PeopleAroundProfile>) objects);
        return mProfiles.retainAll(objects);
    }

    public PeopleAroundProfile remove(int location) {
        // An out-of-range index throws from get before any registry change.
        removeInternal(mProfiles.get(location));
        return mProfiles.remove(location);
    }

    public int lastIndexOf(Object object) {
        return mProfiles.lastIndexOf(object);
    }

    public ListIterator<PeopleAroundProfile> listIterator() {
        return mProfiles.listIterator();
    }

    public ListIterator<PeopleAroundProfile> listIterator(int location) {
        return mProfiles.listIterator(location);
    }

    public List<PeopleAroundProfile> subList(int start, int end) {
        return mProfiles.subList(start, end);
    }

    public PeopleAroundProfile set(int location, PeopleAroundProfile object) {
        return mProfiles.set(location, object);
    }

    public boolean contains(Object object) {
        return mProfiles.contains(object);
    }

    public Iterator<PeopleAroundProfile> iterator() {
        return mProfiles.iterator();
    }

    public Object[] toArray() {
        return mProfiles.toArray();
    }

    public <T> T[] toArray(T[] array) {
        return mProfiles.toArray(array);
    }

    private void retainAllInternal(Collection<PeopleAroundProfile> retainObjects) {
        // Starts from a copy of every held profile and strikes each retained one, leaving exactly
        // the entries retainAll is about to drop.
        List<PeopleAroundProfile> removeObjects = new ArrayList<>(mProfiles);
        for (PeopleAroundProfile each : mProfiles) {
            if (retainObjects.contains(each)) {
                removeObjects.remove(each);
            }
        }
        removeAllInternal(removeObjects);
    }
}
