package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

/**
 * Constants for custom permissions declared under this app package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * <p>The permission name for receiving GooglePlay push notifications.
         */
        public final static java.lang.String C2D_MESSAGE="com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.permission.C2D_MESSAGE";
    }
}
