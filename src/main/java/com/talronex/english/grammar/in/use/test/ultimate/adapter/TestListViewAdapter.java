/*
 * Feeds a list of numbered tests for one category, producing count rows. Each row is a
 * TestItemView showing the category title with "Test n" and the score stored for that test, read
 * through the helper under a key built from the category id and the row position. The count comes
 * from the constructor or setCount, and setCat must be called before rows are drawn.
 */
package com.talronex.english.grammar.in.use.test.ultimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.english.grammar.in.use.test.ultimate.View.TestItemView;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.ListTestActivity;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;

public class TestListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private TypeData cat;
    private int count;

    public TestListViewAdapter(Context context) {

        this.mContext = context;
    }
    public TestListViewAdapter(Context context, int _count){
        this.mContext = context;
        this.count = _count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCat(TypeData cat) {
        this.cat = cat;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The context is cast to ListTestActivity, so this adapter must be built with that
        // activity as its context.
        TrungstormsixHelper helper = new TrungstormsixHelper((ListTestActivity) this.mContext);
        if(convertView == null) {

            // Rows are built in code rather than inflated, and any recycled view is taken to be a
            // TestItemView.
            convertView = new TestItemView(this.mContext, null);


        }

        TestItemView testItemView = (TestItemView) convertView;
        try{
            // For example, category id 3 at position 0 gives the key "cat_test_3_0" and the title
            // "<category title> - Test 1"; the default 0 passed here makes the row show the edit
            // icon.
            int result = helper.getIntPref("cat_test_" + this.cat.getId()+"_"+position, 0);
            testItemView.setTest(result, this.cat.getTitle() + " - Test " + (position+1));
        } catch(Exception e) {

        }

        return convertView;
    }
}
