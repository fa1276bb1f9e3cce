/*
 * Declares an empty class in the adapter package; it has no members.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

public class NoteCommentListAdapter {
}
