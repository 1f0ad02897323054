/*
 * Shows a preference's entries as a stack of cards, with a text area that describes the selected
 * card. initLayout inflates the layout, counts the entries and builds the PopMenuStackAdapter
 * starting at the current index. Selecting a card refreshes the adapter's highlight and the
 * description text. Clicking a card dismisses the popup through CameraPopMenuManager and then
 * writes the choice.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.camera.R;
import android.widget.AdapterView;
import com.talletia.camera.ui.stack.CameraStackView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperStack extends PopMenuHelper {
    private final String TAG = "CAM_" + PopMenuHelperStack.class.getSimpleName();
    private final int STACK_LAYOUT_RES = R.layout.c_popup_stack_setting_layout;

    private CameraStackView mStackView;
    private TextView mToastMsg;
    /**
     * Number of preference entries, used to fold stack positions back into entry indices.
     */
    private int mSize = 0;
    
    public PopMenuHelperStack(Context context, ViewGroup rootView, CameraPopMenuUtil.PopMenuType popMenuType) {
        super(context, rootView, null, popMenuType, null, null);
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        View layout = mLayoutInflater.inflate(STACK_LAYOUT_RES, mRootView, false);

        super.initTitle(layout, hasTitle);

        mStackView = (CameraStackView) layout.findViewById(R.id.stack_view);
        mToastMsg = (TextView) layout.findViewById(R.id.toast_msg);
        // Must be set before initStackAdapter, because its selection listener reads it.
        mSize = ((ListPreference) mPreference).getEntries().length;
        initStackAdapter();

        return layout;
    }

    private void initStackAdapter() {
        int index = ((ListPreference) mPreference).getIndex();
        mAdapter = new PopMenuStackAdapter(mContext, (ListPreference) mPreference, index);

        mStackView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogExt.e(TAG, "onItemClick position " + position);
                if (((ListPreference) mPreference).isEnable()) {
                    // The popup is dismissed before the preference is set, and only when the
                    // manager instance exists.
                    if(CameraPopMenuManager.getInstance() != null) {
                        CameraPopMenuManager.getInstance().dismissPopMenu(false, true);
                    }
                    ((ListPreference) mPreference).preferenceSet(position);
                }
            }
        });

        mStackView.setAdapter(mAdapter);
        mStackView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogExt.w(TAG, "onNothingSelected ");
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogExt.w(TAG, "mStackView onItemSelected position " + position);
                int index = position;
                // Positions at or past the entry count wrap around, for example 5 entries and
                // position 7 give index 2. The mSize check avoids a modulo by zero.
                if (position >= mSize && mSize > 0) {
                    index = position % mSize;
                }
                ((PopMenuStackAdapter) mAdapter).notifyDataSetChanged(index);
                String describeInfo = ((PopMenuStackAdapter) mAdapter).getDescribeInfoValue(index);
                // The description is HTML, and when there is no description for the index the
                // previous text stays.
                if (describeInfo != null) {
                    mToastMsg.setText(Html.fromHtml(describeInfo));
                }
            }
        });

        // Shows the current preference value when the popup first opens, after the listeners are
        // attached.
        mStackView.setDisplayedChild(index);
    }

    @Override
    protected void updatePopMenu() {
        // Moves the stack to the current preference index before the base update runs.
        int index = ((ListPreference) mPreference).getIndex();
        mStackView.setDisplayedChild(index);
        super.updatePopMenu();
    }
}
