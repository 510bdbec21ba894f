package com.dalvenix.ships.shipper.model;

/**
 * Base of the inbox entries; NoteModel adds nothing to it.
 */
public class InboxModel {
}
