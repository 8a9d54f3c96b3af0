/*
 * Adapts a list of Story objects to rows built from row_story, each showing the story title
 * rendered from HTML and its vote count. Count, item and id all come straight from the list passed
 * to the constructor, so position i maps to stories.get(i) and the id equals the position.
 */
package com.talronex.english.grammar.in.use.test.ultimate.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Story> stories;

    public CustomListAdapter(Activity activity, ArrayList<Story> stories) {
        this.activity = activity;
        this.stories = stories;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object getItem(int location) {
        return stories.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity once, on the first getView call, and then
        // cached.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is and only a missing row is inflated; both kinds have their
        // texts overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_story, null);
        TextView label = (TextView) convertView.findViewById(R.id.label);
        label.setText(Html.fromHtml(stories.get(position).getTitle()));
        TextView voteText = (TextView) convertView.findViewById(R.id.vote_text);
        // The vote is turned into a String first because setText with an int would be read as a
        // string resource id.
        voteText.setText(Integer.toString(stories.get(position).getVote()));
        return convertView;
    }


}
