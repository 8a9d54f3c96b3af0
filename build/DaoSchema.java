/*
 * Builds the greenDAO schema of the listening database and generates its entity and DAO sources
 * into the folder given as args[0]. Categories (AudioCat) and lessons (AudioLesson) are not linked
 * directly: each JoinAudioCatWithLesson row pairs a catId with a lesson id in dlId and places it
 * by ordering.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * greenDAO generator schema of the listening database; args[0] is the output source folder.
 */
public class DaoSchema {

    public static void main(String[] args) throws Exception {
        // Version 6 becomes the generated DaoMaster's schema version, which its open helpers hand
        // to SQLite to decide on upgrades.
        Schema schema = new Schema(6, "com.talronex.english.grammar.in.use.test.listen.model");
        Entity cat = schema.addEntity("AudioCat");
        cat.addIdProperty();
        cat.addStringProperty("name");
        Entity lesson = schema.addEntity("AudioLesson");
        lesson.addIdProperty();
        lesson.addStringProperty("name");
        lesson.addStringProperty("audioUrl");
        Entity join = schema.addEntity("JoinAudioCatWithLesson");
        join.addIdProperty();
        join.addLongProperty("catId");
        join.addLongProperty("dlId");
        join.addIntProperty("ordering");
        // With no argument, args[0] throws before anything is written.
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
