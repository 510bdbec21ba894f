package com.dalvenix.ships.shipper.model;

/**
 * The side-menu entry a fragment belongs to; BaseFragment only keeps it.
 */
public class MenuSidebarModel {
}
