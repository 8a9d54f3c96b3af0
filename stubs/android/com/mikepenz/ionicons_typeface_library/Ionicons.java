// Stand-in for the ionicons typeface library (com.mikepenz:ionicons-typeface), which no registry serves.
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * An iconics typeface with the icons the app names, drawn with glyphs of a copy of the
 * Google Material font (assets/fonts/ionicons-standin.ttf).
 */
public class Ionicons implements ITypeface {

    private static final Ionicons INSTANCE = new Ionicons();
    private static Typeface typeface;

    public enum Icon implements IIcon {
        ion_settings('\ue8b8'),
        ion_ios_book('\ue865'),
        ion_android_star('\ue838'),
        ion_android_favorite('\ue87d'),
        ion_ios_search('\ue8b6'),
        ion_ios_cart('\ue8cc');

        private final char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public String getName() {
            return name();
        }

        public char getCharacter() {
            return character;
        }

        public ITypeface getTypeface() {
            return INSTANCE;
        }
    }

    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> chars = new HashMap<>();
        for (Icon icon : Icon.values())
            chars.put(icon.name(), icon.character);
        return chars;
    }

    public String getMappingPrefix() {
        return "ion";
    }

    public String getFontName() {
        return "Ionicons";
    }

    public String getVersion() {
        return "stand-in";
    }

    public int getIconCount() {
        return Icon.values().length;
    }

    public Collection<String> getIcons() {
        LinkedList<String> icons = new LinkedList<>();
        for (Icon icon : Icon.values())
            icons.add(icon.name());
        return icons;
    }

    public String getAuthor() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getLicense() {
        return "";
    }

    public String getLicenseUrl() {
        return "";
    }

    public Typeface getTypeface(Context context) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ionicons-standin.ttf");
        return typeface;
    }
}
