/*
 * Stores sound programs in SQLite as three linked tables: each program row owns step rows through
 * step.id_pr, and each step row owns sound rows through sounds.id_step, where a sound row carries
 * a volume, a raw resource id and a name. Seven demo programs are seeded through a database handle
 * the caller supplies, while the other static methods each open their own DataBaseSound helper, do
 * their work and close it. Writing a Program walks its per-step Sound objects and their name-keyed
 * id and volume maps into step and sound rows; reading rebuilds the same objects with one query
 * per program and then one per step. Every write runs inside a single transaction, and programs
 * are matched by id_android for updates but by name for deletes.
 */
package com.quabenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabenex.R;
import com.quabenex.models.Program;
import com.quabenex.models.Sound;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MethodsDataBase {
    /**
     * Log tag for the messages this class writes, taken from the class's simple name.
     */
    private final static String TAG = MethodsDataBase.class.getSimpleName();


    /**
     * Seeds the three tables with seven demo programs on the handle the caller passes in, which
     * this method neither opens nor closes. The step and sound rows point at their parents with
     * literal ids rather than the ids insert returns, so the rows link up only when the program
     * and step tables start empty and hand out rowids 1, 2, 3 in insertion order: programs take 1
     * to 7 and steps take 1 to 24.
     */
    public static void insertDemo(SQLiteDatabase db) {
        Log.v(TAG, "--- Insert in database Demo ---");
        // One ContentValues is reused for every row, and each insert is followed by clear so the
        // next row starts with no keys.
        ContentValues cv = new ContentValues();
        // Groups all seed inserts into one transaction that is committed at the end of the method,
        // so the seed rows become visible together instead of being committed one insert at a
        // time.
        db.beginTransaction();

        // СТРОБ

        cv.put("name", "DEMO (strobe! no random)");
        // steps holds how many step rows follow for this program: seven here, with count_steps 1
        // to 7 below.
        cv.put("steps", 7);
        // In every demo program all_time equals the sum of its steps' start values; here 3000 +
        // 6000 + 1000 + 5000 + 5000 + 3000 + 5000 = 28000.
        cv.put("all_time", 28000);
        // id_android is the value updateDB matches against Program.getId() and getProgramsDB loads
        // back through setId, so it identifies the program to the rest of the app; it is separate
        // from the row's own key, which the step rows reference.
        cv.put("id_android", 123456789);
        // repeat is 1 for this program and 20 for the other six demo programs; getProgramsDB
        // passes it to setRepeat.
        cv.put("repeat", 1);
        db.insert("program", null, cv);
        // Without this clear the program keys would be sent again with the step row; a key naming
        // a column the target table does not have makes insert fail and return -1 instead of
        // throwing, so that row would not be written.
        cv.clear();

        // count_steps is the step's 1-based position within its program, the same numbering
        // insertItemDB writes as j + 1; getProgramsDB does not read it back.
        cv.put("count_steps", 1);
        // Literal 1 refers to the first program row inserted above and relies on that row
        // receiving rowid 1.
        cv.put("id_pr", 1);
        cv.put("start", 3000);
        // strob is 3 in steps 2, 6 and 7 of this program and 0 in the others; getProgramsDB hands
        // the stored value to Sound.setStrob unchanged.
        cv.put("strob", 0);
        cv.put("count_multi", 0); //0 - будет отключено случайное перемешивание
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 2);
        cv.put("id_pr", 1);
        cv.put("start", 6000);
        cv.put("strob", 3);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 3);
        cv.put("id_pr", 1);
        cv.put("start", 1000);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 4);
        cv.put("id_pr", 1);
        cv.put("start", 5000);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 5);
        cv.put("id_pr", 1);
        cv.put("start", 5000);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 6);
        cv.put("id_pr", 1);
        cv.put("start", 3000);
        cv.put("strob", 3);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 7);
        cv.put("id_pr", 1);
        cv.put("start", 5000);
        cv.put("strob", 3);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

// 1

        cv.put("vol", 1);
        // Sound rows link to step rows by literal id, and the numbering keeps counting across
        // programs: steps 1 to 7 belong to program 1, step 8 to program 2, step 9 to program 3,
        // steps 10 to 13 to program 4, 14 to 16 to program 5, 17 to 19 to program 6 and 20 to 24
        // to program 7.
        cv.put("id_step", 1);
        // id_android stores the generated resource id of the raw audio file and name stores the
        // resource's own name; getProgramsDB uses that name as the key under which it adds both
        // the id and the volume to the Sound.
        cv.put("id_android", R.raw.a7_viola_1);
        cv.put("name", "a7_viola_1");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 2);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 3);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 4);
        cv.put("id_android", R.raw.a8_church_khor_2);
        cv.put("name", "a8_church_khor_2");
        db.insert("sounds", null, cv);
        cv.clear();

        // vol is a fraction written as a double and read back with getFloat; the rain resource
        // used at full volume in step 3 comes back here in step 5 at 0.5.
        cv.put("vol", 0.5);
        cv.put("id_step", 5);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 6);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        // A second row with the same id_step adds another sound to that step, so step 6 holds
        // thunder at 1 and crown at 0.5.
        cv.put("vol", 0.5);
        cv.put("id_step", 6);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 7);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 7);
        cv.put("id_android", R.raw.a8_church_khor_2);
        cv.put("name", "a8_church_khor_2");
        db.insert("sounds", null, cv);
        cv.clear();

        // 2

        cv.put("name", "Paranormal (hide phone & wait for 30 sec)");
        // Program 2 has a single step whose start equals its all_time, 30000.
        cv.put("steps", 1);
        cv.put("all_time", 30000);
        cv.put("id_android", 987654321);
        cv.put("repeat", 20);
        db.insert("program", null, cv);
        cv.clear();

        cv.put("count_steps", 1);
        // id_pr 2 assumes this is the second program row inserted.
        cv.put("id_pr", 2);
        cv.put("start", 30000);
        cv.put("strob", 0);
        // count_multi is 25 for a step that receives 26 sound rows below; across all the demo data
        // count_multi is never larger than the number of sounds in its step, and 0 is used where
        // random mixing is meant to be off.
        cv.put("count_multi", 25);
        db.insert("step", null, cv);
        cv.clear();

        // A volume of 0 is stored like any other value, and getProgramsDB still loads the row and
        // adds it to the step.
        cv.put("vol", 0);
        // All 26 rows from here to the end of this program's block share id_step 8, the only step
        // of program 2.
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a37_train);
        cv.put("name", "a37_train");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a3_khor);
        cv.put("name", "a3_khor");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a13_wolf);
        cv.put("name", "a13_wolf");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a14_musbox);
        cv.put("name", "a14_musbox");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a15_saw);
        cv.put("name", "a15_saw)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a16_running);
        cv.put("name", "a16_running)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a17_broke_wind);
        cv.put("name", "a17_broke_wind)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a18_watch);
        cv.put("name", "a18_watch)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a19_laugh_2);
        cv.put("name", "a19_laugh_2)");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a1_laugh);
        cv.put("name", "a1_laugh)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a26_radio_search);
        cv.put("name", "a26_radio_search)");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a29_baby_cry);
        cv.put("name", "a29_baby_cry)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a31_lil_dog_cry);
        cv.put("name", "a31_lil_dog_cry)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a34_door_knock);
        cv.put("name", "a34_door_knock)");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a35_tel_beep);
        cv.put("name", "a35_tel_beep)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a36_tel_ring);
        cv.put("name", "a36_tel_ring)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a38_door_bell);
        cv.put("name", "a38_door_bell)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a41_step);
        cv.put("name", "a41_step)");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a4_man_scream_1);
        cv.put("name", "a4_man_scream_1)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a5_guitar);
        cv.put("name", "a5_guitar)");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a7_viola_1);
        cv.put("name", "a7_viola_1)");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a8_church_khor_2);
        cv.put("name", "a8_church_khor_2)");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 8);
        cv.put("id_android", R.raw.a9_woman_scream_1);
        cv.put("name", "a9_woman_scream_1)");
        db.insert("sounds", null, cv);
        cv.clear();


        // 3

        cv.put("name", "Pripyat (ghost-town)");
        cv.put("steps", 1);
        // all_time 0 matches the single step's start of 0 below.
        cv.put("all_time", 0);
        cv.put("id_android", 781947);
        cv.put("repeat", 20);
        db.insert("program", null, cv);
        cv.clear();

        cv.put("count_steps", 1);
        cv.put("id_pr", 3);
        cv.put("start", 0);
        cv.put("strob", 0);
        // count_multi 11 against the 12 sound rows that follow for step 9.
        cv.put("count_multi", 11);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        // The first sound of step 9 plays at full volume and the other eleven at 0.2.
        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a11_alien_1);
        cv.put("name", "a11_alien_1");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a13_wolf);
        cv.put("name", "a13_wolf");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a18_watch);
        cv.put("name", "a18_watch");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a26_radio_search);
        cv.put("name", "a26_radio_search");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a36_tel_ring);
        cv.put("name", "a36_tel_ring");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a5_guitar);
        cv.put("name", "a5_guitar");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.2);
        cv.put("id_step", 9);
        cv.put("id_android", R.raw.a8_church_khor_2);
        cv.put("name", "a8_church_khor_2");
        db.insert("sounds", null, cv);
        cv.clear();

        // 4

        cv.put("name", "City");
        cv.put("steps", 4);
        // Four steps starting at 0, 10000, 10000 and 10000 give all_time 30000.
        cv.put("all_time", 30000);
        cv.put("id_android", 22101958);
        cv.put("repeat", 20);
        db.insert("program", null, cv);
        cv.clear();

        cv.put("count_steps", 1);
        cv.put("id_pr", 4);
        cv.put("start", 0);
        cv.put("strob", 0);
        cv.put("count_multi", 8);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 2);
        cv.put("id_pr", 4);
        cv.put("start", 10000);
        cv.put("strob", 0);
        cv.put("count_multi", 9);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 3);
        cv.put("id_pr", 4);
        cv.put("start", 10000);
        cv.put("strob", 0);
        cv.put("count_multi", 9);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 4);
        cv.put("id_pr", 4);
        cv.put("start", 10000);
        cv.put("strob", 0);
        cv.put("count_multi", 6);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("vol", 1);
        // Step ids 10 to 13 are the four steps of program 4 in count_steps order, and they receive
        // nine, nine, nine and six sound rows here.
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a12_city);
        cv.put("name", "a12_city");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a16_running);
        cv.put("name", "a16_running");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a3_khor);
        cv.put("name", "a3_khor");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a41_step);
        cv.put("name", "a41_step");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a6_police_radio);
        cv.put("name", "a6_police_radio");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 10);
        cv.put("id_android", R.raw.a37_train);
        cv.put("name", "a37_train");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a16_running);
        cv.put("name", "a16_running");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a1_laugh);
        cv.put("name", "a1_laugh");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a2_wave_1);
        cv.put("name", "a2_wave_1");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a3_khor);
        cv.put("name", "a3_khor");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a41_step);
        cv.put("name", "a41_step");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 11);
        cv.put("id_android", R.raw.a36_tel_ring);
        cv.put("name", "a36_tel_ring");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a1_laugh);
        cv.put("name", "a1_laugh");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a26_radio_search);
        cv.put("name", "a26_radio_search");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a29_baby_cry);
        cv.put("name", "a29_baby_cry");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a34_door_knock);
        cv.put("name", "a34_door_knock");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 12);
        cv.put("id_android", R.raw.a41_step);
        cv.put("name", "a41_step");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.66);
        cv.put("id_step", 13);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 13);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 13);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 13);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 13);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.66);
        cv.put("id_step", 13);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown");
        db.insert("sounds", null, cv);
        cv.clear();

        // 5

        cv.put("name", "Sports (sax - 1 min go; siren - 1 min run)");
        cv.put("steps", 3);
        // 110000 is the sum of the three step starts below: 0 + 57000 + 53000.
        cv.put("all_time", 110000);
        cv.put("id_android", 2605199);
        cv.put("repeat", 20);
        db.insert("program", null, cv);
        cv.clear();

        cv.put("count_steps", 1);
        cv.put("id_pr", 5);
        cv.put("start", 0);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 2);
        cv.put("id_pr", 5);
        // 60000 - 3000 is evaluated to 57000 before it is stored.
        cv.put("start", 60000 - 3000);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 3);
        cv.put("id_pr", 5);
        // 60000 - 7000 is evaluated to 53000 before it is stored.
        cv.put("start", 60000 - 7000);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 14);
        cv.put("id_android", R.raw.a10_sax);
        cv.put("name", "a10_sax");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 15);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();

        // Step 16 uses the sax resource again with vol 0, so that step has one sound row whose
        // stored volume is zero.
        cv.put("vol", 0);
        cv.put("id_step", 16);
        cv.put("id_android", R.raw.a10_sax);
        cv.put("name", "a10_sax");
        db.insert("sounds", null, cv);
        cv.clear();

        // 6 Rain
        cv.put("name", "Rain (strobe!)");
        cv.put("steps", 3);
        // all_time 22000 = 0 + 11000 + 11000 across the three steps.
        cv.put("all_time", 22000);
        cv.put("id_android", 7082009);
        cv.put("repeat", 20);
        db.insert("program", null, cv);
        cv.clear();

        cv.put("count_steps", 1);
        cv.put("id_pr", 6);
        cv.put("start",  0);
        cv.put("strob", 3);
        // Step 17 gets 18 sound rows against count_multi 16: rain and thunder at 1, the other
        // sixteen at 0.25.
        cv.put("count_multi", 16);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 2);
        cv.put("id_pr", 6);
        cv.put("start", 11000);
        cv.put("strob", 0);
        cv.put("count_multi", 2);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 3);
        cv.put("id_pr", 6);
        cv.put("start", 11000);
        cv.put("strob", 0);
        cv.put("count_multi", 6);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a13_wolf);
        cv.put("name", "a13_wolf");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a16_running);
        cv.put("name", "a16_running");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a31_lil_dog_cry);
        cv.put("name", "a31_lil_dog_cry");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a34_door_knock);
        cv.put("name", "a34_door_knock");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a36_tel_ring);
        cv.put("name", "a36_tel_ring");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a37_train);
        cv.put("name", "a37_train");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a3_khor);
        cv.put("name", "a3_khor");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a41_step);
        cv.put("name", "a41_step");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a5_guitar);
        cv.put("name", "a5_guitar");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a6_police_radio);
        cv.put("name", "a6_police_radio");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 17);
        cv.put("id_android", R.raw.a8_church_khor_2);
        cv.put("name", "a8_church_khor_2");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 18);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 18);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 18);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 18);
        cv.put("id_android", R.raw.a41_step);
        cv.put("name", "a41_step");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a25_sirena);
        cv.put("name", "a25_sirena");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a27_insect);
        cv.put("name", "a27_insect");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 0.25);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.25);
        cv.put("id_step", 19);
        cv.put("id_android", R.raw.a35_tel_beep);
        cv.put("name", "a35_tel_beep");
        db.insert("sounds", null, cv);
        cv.clear();

        /// 7

        cv.put("name", "Zzz… (sleep)");
        cv.put("steps", 5);
        // Five steps starting at 0 and then 11000 four times give all_time 44000.
        cv.put("all_time", 44000);
        cv.put("id_android", 708221019);
        cv.put("repeat", 20);
        db.insert("program", null, cv);
        cv.clear();

        cv.put("count_steps", 1);
        cv.put("id_pr", 7);
        cv.put("start", 0);
        cv.put("strob", 0);
        cv.put("count_multi", 6);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 2);
        cv.put("id_pr", 7);
        cv.put("start", 11000);
        // This second step of program 7 is step 21, which gets only two sound rows below.
        cv.put("strob", 3);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 3);
        cv.put("id_pr", 7);
        cv.put("start", 11000);
        cv.put("strob", 0);
        cv.put("count_multi", 4);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 4);
        cv.put("id_pr", 7);
        cv.put("start", 11000);
        cv.put("strob", 0);
        cv.put("count_multi", 0);
        db.insert("step", null, cv);
        cv.clear();

        cv.put("count_steps", 5);
        cv.put("id_pr", 7);
        cv.put("start", 11000);
        cv.put("strob", 0);
        cv.put("count_multi", 2);
        db.insert("step", null, cv);
        cv.clear();

        // Steps 20 to 24 receive eight, two, six, two and three sound rows, against count_multi
        // values 6, 0, 4, 0 and 2.
        cv.put("vol", 1);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a12_city);
        cv.put("name", "a12_city");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a37_train);
        cv.put("name", "a37_train");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a40_crown);
        cv.put("name", "a40_crown");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 20);
        cv.put("id_android", R.raw.a5_guitar);
        cv.put("name", "a5_guitar");
        db.insert("sounds", null, cv);
        cv.clear();



        cv.put("vol", 1);
        cv.put("id_step", 21);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.5);
        cv.put("id_step", 21);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 22);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 22);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.75);
        cv.put("id_step", 22);
        cv.put("id_android", R.raw.a13_wolf);
        cv.put("name", "a13_wolf");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.75);
        cv.put("id_step", 22);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.75);
        cv.put("id_step", 22);
        cv.put("id_android", R.raw.a33_dog_bark);
        cv.put("name", "a33_dog_bark");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.75);
        cv.put("id_step", 22);
        cv.put("id_android", R.raw.a5_guitar);
        cv.put("name", "a5_guitar");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 23);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 0.66);
        cv.put("id_step", 23);
        cv.put("id_android", R.raw.a20_rain_wind);
        cv.put("name", "a20_rain_wind");
        db.insert("sounds", null, cv);
        cv.clear();


        cv.put("vol", 1);
        cv.put("id_step", 24);
        cv.put("id_android", R.raw.a39_rain);
        cv.put("name", "a39_rain");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 24);
        cv.put("id_android", R.raw.a22_thunder);
        cv.put("name", "a22_thunder");
        db.insert("sounds", null, cv);
        cv.clear();

        cv.put("vol", 1);
        cv.put("id_step", 24);
        cv.put("id_android", R.raw.a32_moto);
        cv.put("name", "a32_moto");
        db.insert("sounds", null, cv);
        cv.clear();

        // Marks the whole seed as successful so endTransaction commits it; because insert returns
        // -1 instead of throwing when a row fails, one failed row does not prevent the others from
        // being committed.
        db.setTransactionSuccessful();
        db.endTransaction();

    }


    /**
     * Writes a Program's name and repeat onto its existing program row, found by id_android equal
     * to program.getId(); steps, all_time and the step and sound rows are left as they were. With
     * no matching row the update changes nothing and raises no error.
     */
    public static void updateDB(Program program, Context context) {
        // Each call builds its own helper and closes it at the end, so the caller does not need an
        // open database.
        final DataBaseSound dbHelper = new DataBaseSound(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The single update still runs in a transaction, committed by setTransactionSuccessful and
        // endTransaction below.
        db.beginTransaction();
        cv.put("name", program.getNameProgr());
        cv.put("repeat", program.getRepeat());
        //Меняем значения в БД
        db.update("program", cv, "id_android = " + program.getId() + ";", null);
        //Подтверждаем и закрываем транзакцию
        db.setTransactionSuccessful();
        db.endTransaction();
        // Closing the helper closes the database it opened for this call.
        dbHelper.close();
    }


    /**
     * Inserts a Program as one program row, then for each of its first getSteps() Sound objects a
     * step row and one sound row per entry in that Sound's id map. Unlike insertDemo, child rows
     * point at the rowids insert actually returned, so a program can be added to tables that
     * already hold rows. The program's sound list must hold at least getSteps() entries, or get(j)
     * throws IndexOutOfBoundsException.
     */
    public static void insertItemDB(Program program, Context context) {
        final DataBaseSound dbHelper = new DataBaseSound(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // countSteps comes from getSteps, not from the size of the sound list, and alone decides
        // how many step rows are written.
        int countSteps = program.getSteps();

        db.beginTransaction();
        cv.put("name", program.getNameProgr());
        cv.put("steps", program.getSteps());
        cv.put("all_time", program.getAllTime());
        // The program's own id goes into id_android, the column updateDB and getProgramsDB use for
        // it, while the row key itself is assigned by the database.
        cv.put("id_android", program.getId());
        cv.put("repeat", program.getRepeat());
        // rowID is the new row's rowid and becomes id_pr for every step below; insert returns -1
        // on failure, and that -1 would then be written as id_pr.
        long rowID = db.insert("program", null, cv); //вносим данные  в таблицу Программы
        Log.d(TAG, "row inserted in program, ID = " + rowID);
        cv.clear(); //очищаем для того чтобы внести в таблицу со степами

        // Steps are written in list order, so Sound j becomes the step with count_steps j + 1; a
        // three-step program gets count_steps 1, 2 and 3, all with the same id_pr.
        for (int j = 0; j < countSteps; j++) {
            // Sound j carries everything for step j: its time, strobe value, count_multi and two
            // maps keyed by sound name.
            Sound sd = program.getSounds().get(j);
            cv.put("count_steps", j + 1);
            cv.put("id_pr", rowID);
            // start takes the Sound's time, which getProgramsDB puts back with setTime.
            cv.put("start", sd.getTime());
            cv.put("strob", sd.getStrob());
            cv.put("count_multi", sd.getCountMultiSelection()); // 0 - выкл. рандом
            // The program's sound pointer is reset to 0 on every pass; it does not affect what is
            // written.
            program.setSoundPointer(0);
            // rowIDstep, the rowid of this step, becomes id_step for each sound row inserted in
            // the inner loop.
            long rowIDstep = db.insert("step", null, cv); //загоняем в таблицу со степами данные
            Log.d(TAG, "row inserted in Step, ID = " + rowID);
            cv.clear();
            Log.v(TAG, "Pointer " + program.getSoundPointer());
            // The id map is keyed by sound name, so a step holds each name at most once and writes
            // one sound row per distinct name; its volume is looked up in a second map under the
            // same key.
            Map<String, Integer> sId = sd.getSoundId(); //из мапы со звуками берем Id и ID/Name
            int[] soundsId = new int[sId.size()];
            String[] soundsName = new String[sId.size()]; // тут сюда имена
            int i1 = 0;
            // Sound rows follow the map's iteration order, which depends on the Map implementation
            // behind getSoundId.
            Iterator<Map.Entry<String, Integer>> iterat = sId.entrySet().iterator();    // мапит звуки в этом шаге которые загоняем в БД
            while (iterat.hasNext()) {
                Map.Entry<String, Integer> entry = iterat.next();
                soundsId[i1] = entry.getValue();
                soundsName[i1] = entry.getKey();
                // Volume and resource id are both fetched by the entry's name, while the soundsId
                // and soundsName arrays hold the values for the current index i1.
                cv.put("vol", sd.getSoundVol().get(soundsName[i1]));
                cv.put("id_step", rowIDstep);
                cv.put("id_android", sd.getSoundId().get(soundsName[i1]));
                cv.put("name", soundsName[i1]);
                db.insert("sounds", null, cv); //загоняем в БД
                Log.d(TAG, "row inserted in sound, ID = " + rowID);
                cv.clear();
                i1++;
            }
        }
        // All program, step and sound rows of this Program are committed together here.
        db.setTransactionSuccessful();
        db.endTransaction();
        dbHelper.close();
    }


    /**
     * Deletes a program found by its name, together with its steps and their sounds. The name must
     * match a stored row: with no match the cursor has no current row and getInt(0) throws. When
     * several programs share the name, every such program row is deleted, but steps and sounds are
     * removed only for the first matching row's key.
     */
    public static void deleteItemDB(Program program, Context context) {
        final DataBaseSound dbHelper = new DataBaseSound(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String name = program.getNameProgr();
        db.beginTransaction();

        // The name is bound as a query argument, so its characters are matched literally.
        String q = "SELECT * FROM program WHERE program.name = ?;";
        Cursor tabPr = db.rawQuery(q, new String[]{String.valueOf(name)});
        // moveToNext places the cursor on the first matching row, and only that row's key is used
        // below.
        tabPr.moveToNext(); // Курсор на первую запись
        // Column 0 is read as the program row's key, the value that step.id_pr holds.
        int idPr = tabPr.getInt(0);
        // Selects every step row owned by that program key.
        String q2 = "SELECT * FROM step WHERE step.id_pr = " + idPr + ";"; //запрос к БД
        Cursor tabStep = db.rawQuery(q2, null);


        // Step keys are gathered before any delete because sounds are linked only through id_step;
        // once the step rows are gone nothing would tell which sounds belonged to them.
        List<Integer> idStep = new ArrayList<>();
        while (tabStep.moveToNext()) { // все Step, которые будут удалены
            idStep.add(tabStep.getInt(0));
        } // пока что удаляем только program и step, sounds следом
        tabPr.close();
        tabStep.close();

        // Deleting in the order program, step, sounds works only because idPr and the step keys
        // were read before this point.
        db.delete("program", "program.name = ?", new String[]{String.valueOf(name)});
        db.delete("step", "step.id_pr = " + idPr, null);
        // One delete per collected step; a step with no sound rows deletes nothing.
        for (int i = 0; i < idStep.size(); i++) {
            db.delete("sounds", "sounds.id_step = " + String.valueOf(idStep.get(i)), null);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        dbHelper.close();

    }


    /**
     * Loads every program with its steps and sounds into new Program objects, in the order the
     * program query returns them. For each program row it runs a step query, and for each step a
     * sound query, so a program with three steps costs four queries. Columns are read by position,
     * so each index must match the column order of its table as the tables are created.
     */
    public static ArrayList<Program> getProgramsDB(Context context) {
        final DataBaseSound dbHelper = new DataBaseSound(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<Program> programs = new ArrayList<>();
        String q = "SELECT * FROM program;";
        Cursor progTabl = db.rawQuery(q, null);

        while (progTabl.moveToNext()) {
            Program prog = new Program();
            // Column 0 is the row key, used only to find this program's steps; the Program's id
            // comes from id_android at column 3.
            int idPr = progTabl.getInt(0);
            prog.setId(progTabl.getInt(3));
            prog.setAllTime(progTabl.getInt(4));
            // The same column fills both all_time and the time before playing, so a loaded program
            // starts with the two equal.
            prog.setTimeBeforePlaying(progTabl.getInt(4));
            prog.setNameProgr(progTabl.getString(1));
            prog.setSoundPointer(0);
            prog.setRepeat(progTabl.getInt(5));
            // Returns only the step rows whose id_pr equals this program's row key.
            String q2 = "SELECT * FROM step WHERE step.id_pr = " + idPr + ";"; //запрос к БД
            Cursor stepTabl = db.rawQuery(q2, null);
            // The step count is the number of step rows found, not the stored steps column, so a
            // program whose step rows are missing loads with fewer steps.
            prog.setSteps(stepTabl.getCount());
            while (stepTabl.moveToNext()) {
                Sound sound = new Sound();
                // The step key, kept only to query that step's sounds.
                int idStep = stepTabl.getInt(0);
                // strob, start and count_multi come from columns 3, 4 and 5; count_steps is not
                // read, so a step's position follows the query order, and the query has no ORDER
                // BY.
                sound.setStrob(stepTabl.getInt(3));
                sound.setTime(stepTabl.getLong(4));
                sound.setCountMultiSelection(stepTabl.getInt(5));
                // Returns the sound rows whose id_step equals this step's key.
                String q3 = "SELECT * FROM sounds WHERE sounds.id_step = " + idStep + ";"; //запрос к БД
                Cursor soundTabl = db.rawQuery(q3, null);

                while (soundTabl.moveToNext()) {
                    // Each sound row adds its resource id and its volume under the name in column
                    // 4, so both maps of the Sound share the same keys.
                    sound.addSoundId(soundTabl.getString(4), soundTabl.getInt(3));
                    sound.addSoundVol(soundTabl.getString(4), soundTabl.getFloat(1));
                }
                soundTabl.close();

                // The Sound is passed to the program only after all its sound rows have been
                // added.
                prog.setSounds(sound);

            }
            stepTabl.close();

            // A program with no step rows is still added, with zero steps and no Sound passed to
            // it.
            programs.add(prog);

        }

        // Every row has been copied into Program objects before these close.
        progTabl.close();
        // Closes the helper's database after all cursors are closed; the returned list holds only
        // Program and Sound objects, not cursors.
        dbHelper.close();
        return programs;

    }


}
