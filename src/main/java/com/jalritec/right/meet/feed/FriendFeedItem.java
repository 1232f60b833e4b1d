/*
 * A FeedItem subclass that adds no fields or behaviour of its own.
 */
package com.jalritec.right.meet.feed;

public class FriendFeedItem extends FeedItem {
}
