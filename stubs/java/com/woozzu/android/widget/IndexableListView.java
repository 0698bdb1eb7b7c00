/*
 * Stand-in for the third-party IndexableListView widget (com.woozzu.android.widget): a plain ListView here,
 * without the letter index drawn over it. Not the real widget.
 */
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
