/*
 * Displays one test row: a title plus either a coloured percentage badge for a stored score or an
 * edit icon when there is no score. Each constructor inflates item_list_test directly into this
 * RelativeLayout. setTest then finds the inflated children by id, so it can be called again on a
 * recycled view to rebind it.
 */
package com.talronex.english.grammar.in.use.test.ultimate.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

public class TestItemView extends RelativeLayout {

    Context mContext;
    public TestItemView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout's children direct children of this
        // view, which lets setTest find them with findViewById.
        inflater.inflate(R.layout.item_list_test, this, true);


    }

    /**
     * Used when the view comes from XML, or when the list adapter creates it with a null attribute
     * set; it inflates the same layout as the one-argument constructor.
     */
    public TestItemView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_list_test, this, true);

    }

    public void setTest(int result, String title){
        TextView testTitle = (TextView) findViewById(R.id.testTitle);
        testTitle.setText(title);
        ImageView testImg = (ImageView)  findViewById(R.id.testImg);
        // Only a positive score counts as taken; 0 or below shows the edit icon instead of the
        // badge.
        if ( result > 0) {

            TextView testResult = (TextView)  findViewById(R.id.testResult);
            testResult.setVisibility(View.VISIBLE);
            // Bands are below 50 bad, 50–64 passed, 65–84 good, and 85 and up wonderful. For
            // example, 72 gets circle_good and the text "72%".
            if (result < 50) {
                testResult.setBackgroundResource(R.drawable.circle_bad);
            } else if ( result < 65) {
                testResult.setBackgroundResource(R.drawable.circle_passed);
            } else if ( result < 85){
                testResult.setBackgroundResource(R.drawable.circle_good);
            } else {
                testResult.setBackgroundResource(R.drawable.circle_wonderful);
            }
            testResult.setText(result+"%");
            testImg.setVisibility(View.GONE);

        } else {
            // Both branches set both visibilities, so a recycled row never keeps the visibility
            // left by its previous score.
            View testResult = findViewById(R.id.testResult);
            testResult.setVisibility(View.GONE);
            testImg.setVisibility(View.VISIBLE);
        }
        // The 48dp icon is built and assigned on every call, even while the image is hidden; the
        // later color call replaces the colour set here.
        IconicsDrawable iconDrawable = new IconicsDrawable(getContext())
                .color(getResources().getColor(R.color.colorPrimaryDark))
                .sizeDp(48);

        iconDrawable.icon(GoogleMaterial.Icon.gmd_edit).color(getResources().getColor(R.color.colorPrimary));
        testImg.setImageDrawable(iconDrawable);
    }
}
