package com.alrobex.managers.pageable_lists;

/**
 * Marker type of the profile list managers.
 */
public interface IPeople {
}
