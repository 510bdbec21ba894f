/*
 * A distinct type that takes all of its state and behavior from InboxModel unchanged.
 */
package com.dalvenix.ships.shipper.model;

public class NoteModel extends InboxModel {
}
