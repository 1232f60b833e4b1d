/*
 * Holder for one reply: comment ids, author id, avatar URL and name, time, text, and the name of
 * the user being replied to. The adapter reads the package-private fields directly; toString lists
 * all eight and prints null ones as "null".
 */
package com.jalritec.right.meet;

public class ReplyItem
{
  Long commentId;
  String commentIdString;
  Long userId;
  String headUrl;
  String name;
  Long time;
  String content;
  String replyToUser;

  @Override
  public String toString()
  {
    return new StringBuilder().append("comentId: ").append(this.commentId).append(", commentIdString: ").append(this.commentIdString).append(", userId: ").append(this.userId).append(", headUrl: ").append(this.headUrl).append(", name: ").append(this.name).append(", time").append(this.time).append(", content: ").append(this.content).append(", replyToUser: ").append(this.replyToUser).toString();
  }
}
