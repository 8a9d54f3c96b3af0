/*
 * Backs a list widget with Story rows. getCount and getItem read the list given to the
 * constructor. getView inflates a new row_story layout for each position, sets its label to the
 * story title and passes imageLoader an image address built from the story's intro image name.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talronex.english.grammar.in.use.test.ultimate.adapter.Story;
import com.talronex.english.grammar.in.use.test.ultimate.helper.ImageLoader;

import java.util.List;

/**
 * Adapter over Story rows, read from the caller's list as passed, so rows it adds later show on
 * refresh.
 */
public class ModelAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    public ImageLoader imageLoader;
    private List<Story> arrayLesson;

    public ModelAdapter(Context context,  List<Story> arraylist) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayLesson = arraylist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Get the story at this position

        Story live = arrayLesson.get(position);
        // Inflate the view
        View itemView = mInflater.inflate(R.layout.row_story, parent, false);

        // Get the icon ImageView
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);


        // The address is a fixed prefix with the intro image name appended unchanged, with no
        // encoding.
        String url = "http://images.example/android/truyen_ngan/"+live.getIntroImg();

        imageLoader.DisplayImage(url, icon);

        TextView label = (TextView) itemView.findViewById(R.id.label);
        label.setText(live.getTitle());

        return itemView;


    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        if(arrayLesson!=null) return arrayLesson.size();else return 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is null or empty this returns the Integer 0 rather than a Story, so a
        // caller should check the type before casting.
        if(arrayLesson !=null&&arrayLesson.size()>0)
            return arrayLesson.get(position);
        else return 0;

    }

    @Override
    public long getItemId(int position) {
        // Unlike getCount, this reads the list directly, so it needs a non-null list and a
        // position below its size. The id returned is the story's own id, not its position.
        return arrayLesson.get(position).getId();
    }
}
