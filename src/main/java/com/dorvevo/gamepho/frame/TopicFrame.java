/*
 * Hosts a CategoryGameFragment under the hot topic title, with the action bar's home button
 * enabled for up navigation. The fragment reference is kept so that a fixed set of message codes
 * reaching handleMessage is forwarded to it as a page index while it is visible.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.account.CategoryGameFragment;

public class TopicFrame extends MMarketActivity {
    private FragmentManager fragmentManager;
    private ActionBar actionBar;
    private CategoryGameFragment topicFragment;

    /**
     * Each call builds a new fragment and replaces whatever sits in fl_category, tagged
     * "fragment_tag_topic"; the field then points to the new fragment.
     */
    private void showTopicFragment() {
        this.topicFragment = new CategoryGameFragment();
        this.fragmentManager.beginTransaction().replace(R.id.fl_category, this.topicFragment, "fragment_tag_topic").commit();
    }

    public void handleMessage(Message message) {
        // Messages arriving while the activity is finishing are dropped before even the base
        // handler sees them.
        if (!this.isFinishing()) {
            // The base handler runs first for every message; forwarding to the fragment comes
            // after.
            super.handleMessage(message);
            switch (message.what) {
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 111:
                case 112:
                case 113:
                case 114:
                case 3001:
                case 3002:
                case 4201:
                case 4202:
                case 4203:
                case 4204:
                case 4205:
                case 4206:
                case 4207:
                case 4208:
                case 4209:
                case 4211:
                case 4213:
                case 4214:
                case 4215:
                case 4216:
                case 4221:
                case 4222:
                case 4223:
                case 4224:
                case 4225:
                    // The message code itself is passed as the page index; when the fragment is
                    // absent or hidden, these messages are handled only by the base class.
                    if (this.topicFragment != null && this.topicFragment.isVisible()) {
                        this.topicFragment.setPageIndex(message.what);
                    }
                default:
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before showTopicFragment, since the replace targets the
        // fl_category container it defines.
        this.setContentView(R.layout.main_category);
        this.fragmentManager = this.getSupportFragmentManager();
        this.actionBar = this.getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setHomeButtonEnabled(true);
        this.actionBar.setTitle(this.getResources().getString(R.string.play_category_hot_topic));
        this.showTopicFragment();
    }
}
