/*
 * Adapts the comment list for the brief page, with paging turned off and the row count capped.
 */
package com.dorvevo.gamepho.ui.detail;

class CommentAdapter extends CommentListAdapter {
  final AppCommentBrief owner;

  CommentAdapter(AppCommentBrief brief) {
    super(brief);
    owner = brief;
  }

  /**
   * Left empty, so the brief never pages in more comments.
   */
  @Override
  protected void loadMoreIfNeeded(int position) {
  }

  // The brief shows at most three comments.
  @Override
  public int getCount() {
    // Example: 5 loaded gives 3; 2 gives 2.
    int i = super.getCount();
    if (i < 3) {
      return i;
    } 
    return ((i > 3) ? 3 : i);
  }
}
