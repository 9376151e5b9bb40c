/*
 * Handles search-screen messages: message 10 carrying non-empty text requests search note tags for
 * that text, while empty or missing text clears the frame's results. Other message codes are
 * ignored.
 */
package com.dorvevo.gamepho.frame;

import android.os.Handler;
import android.os.Message;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.marketapp.request.NameKeyTaskMark;

class SearchHandler extends Handler {// 搜索页面的消息处理
    final SearchFrame frame;

    public SearchHandler(SearchFrame frame) {
        super();
        this.frame = frame;
    }

	public void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                // The message object is turned into a string, so both a null object and an empty
                // string reach clearResults.
                Object obj = message.obj == null ? null : message.obj.toString();
                if (obj != null && !"".equals(obj)) {
                	NameKeyTaskMark nameKeyTaskMark = ((GameApplication) frame.application).getAppModule().getTaskMarkManager().getNameKeyTaskMark(obj.toString());
                    // When no task mark comes back for the text, nothing is requested and the
                    // current results stay as they are.
                    if (nameKeyTaskMark != null) {
                        ((GameApplication) frame.application).getAppModule().getServiceHelper().getSearchNoteTags(frame, nameKeyTaskMark, nameKeyTaskMark.getPname(), 7);
                        return;
                    }
                    return;
                }
                frame.clearResults();
            default:
        }
    }
}
