/*
 * Holds the game's global state in static fields and saves parts of it with the MIDP record store.
 * saveGame and loadGame write and read settings and progress in record 1 of one store,
 * saveProgress and loadProgress the chosen planet, rider and best places in record 1 of another,
 * and loadSmsScore reads one int from a third. The single saveStore field is shared by all of
 * them; each method sets it to null once it has closed the store, and error paths go through
 * closeStore. Each loader must read fields in exactly the order its saver writes them.
 */
package unnamed;

import DorteNor.PRMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameData {

    /**
     * Each row holds team name, country code, pilot name, portrait path, then three numeric
     * strings; the last row has only the first four, so code reading columns 4 to 6 must skip it.
     */
    public static final String[][] pilotData = {
        {"RAZOR BOYS", "USA", "T. DAYTON", "/DorteNor/content/interface/menu/pilots/pilot_terence.png", "8", "6", "6"},
        {"BORSIKOV", "RUS", "S. KARNOV", "/DorteNor/content/interface/menu/pilots/pilot_karnov.png", "5", "10", "6"},
        {"TYPHOON", "GBR", "H. DARK", "/DorteNor/content/interface/menu/pilots/pilot_dark.png", "7", "8", "6"},
        {"MIRAGE", "FRA", "J. MAXIME", "/DorteNor/content/interface/menu/pilots/pilot_francine.png", "7", "5", "6"},
        {"MASAMITSU", "JPN", "Y. MIFUNE", "/DorteNor/content/interface/menu/pilots/pilot_yoshi.png", "10", "2", "6"},
        {"HAMMER", "GER", "H. v. STAHL", "/DorteNor/content/interface/menu/pilots/pilot_stahl.png", "6", "9", "6"},
        {"???", "???", "SHADOW", "/DorteNor/content/interface/menu/pilots/pilot_shadow.png"}
    };

    /**
     * planetIndex is 1-based into these ten rows, each holding a planet name, then a track name.
     */
    private static String[][] planetData = {
        {"MERCURY", "OVERDRIVE"},
        {"VENUS", "MOTODROME"},
        {"EARTH", "AEROSPACE"},
        {"MOON", "SPEEDWAY"},
        {"MARS", "MEGAPLEX"},
        {"JUPITER", "SKYDOME"},
        {"SATURN", "RINGRIDE"},
        {"URANUS", "ORBITAL ARENA"},
        {"NEPTUNE", "GYROSCAPE"},
        {"PLUTO", "OUTER RIM"}
    };
    // sound/logic flags and globals
    public static boolean soundOn = true, vibrationOn = true;
    public static String catalogUrl;
    public static byte catalogMode = 0;
    public static String[] catalogTexts;
    public static boolean hintsOn = true, unlockedAll = false, allCarsUnlocked = false, musicPending = false;
    public static String musicPath = null;
    public static boolean showHud = true;
    public static byte gameTime;
    public static byte detailLevel = 1;
    public static String levelPath = "/DorteNor/content/level/";
    // more progress variables
    public static boolean pilotUnlocked[] = new boolean[7];
    public static boolean carUnlocked[] = new boolean[7];
    // selected planet and rider
    public static byte selectedIndices[] = {-1, -1};
    public static byte bestPlaces[] = new byte[7];
    public static int language = 1;
    public static int riderIndex = 0;
    public static short score = 0;
    public static long bestTimes[] = new long[10];
    public static boolean running;
    public static int planetIndex = 1;
    // 0: planets 1-5, 1: planets 6-10
    public static int raceMode = 0;
    // a career run is under way
    public static boolean gameActive = false;
    public static LocalizedStrings strings;
    // media
    public static Font font;
    // graphics
    public static Graphics graphics;
    public static Stage stage;
    public static SceneUpdater renderer;
    public static int screenWidth, screenHeight;
    public static MidiPlayer musicPlayer;
    public static int loadingBarY;
    // canvas
    public static GameCanvas canvas;
    public static PRMIDlet midlet;
    public static short coins = 0;
    public static boolean timeTrial = false;
    // screen management
    public static ScreenManager screenManager;
    public static Scene[] screens;
    public static int logoBottom = 50;
    public static int lapsPerRace = 2;
    public static int gridSize = 64;
    // record store
    public static RecordStore saveStore = null;
    public static boolean loaded = false;
    public static boolean saving = false;
    public static long bestLapTimes[] = new long[2];
    /**
     * Replaces a best lap time stored as 0 when loadGame reads it.
     */
    public static long defaultTime = 180000;
    public static int speedLimit = 200;

    /**
     * Draws the current planet and track names on two lines below y 14 in font 1, then flushes;
     * planetIndex must be 1 to 10.
     */
    public static void drawPlanetName() {
        TextRenderer.setCurrentFont(1);

        Draw.drawString(GameData.planetData[GameData.planetIndex - 1][0], 0, 14 + TextRenderer.getCurrentFontHeight(), 0xFFF000);
        Draw.drawString(GameData.planetData[GameData.planetIndex - 1][1], 0, 14 + 2 * TextRenderer.getCurrentFontHeight(), 0xFFF000);

        canvas.flushGraphics();
    }

    /**
     * Writes 9 bytes: planet and rider index, each cast to a byte, then the seven best places. If
     * the store cannot be opened it returns with nothing saved.
     */
    public static void saveProgress() {
        selectedIndices[0] = (byte) planetIndex;
        selectedIndices[1] = (byte) riderIndex;
        try {
            saveStore = RecordStore.openRecordStore("planetriders_savegames", true);
        } catch (RecordStoreException ex) {
            return;
        }

        ByteArrayOutputStream bas = null;
        try {
            bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeByte(selectedIndices[0]);
            dos.writeByte(selectedIndices[1]);
            for (int i = 0; i < bestPlaces.length; i++) {
                dos.writeByte(bestPlaces[i]);
            }
            dos.close();
            bas.close();

            try {
                // setRecord fails while record 1 does not exist yet; addRecord then creates it,
                // and the first record added to a store gets ID 1.
                saveStore.setRecord(1, bas.toByteArray(), 0, bas.toByteArray().length);
            } catch (RecordStoreException ex) {
                saveStore.addRecord(bas.toByteArray(), 0, bas.toByteArray().length);
            }
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException ex1) {
            closeStore();
            return;
        } catch (RecordStoreException ex2) {
            closeStore();
            return;
        }

    }

    /**
     * Fills selectedIndices and bestPlaces from record 1; with no store or record it returns and
     * leaves them unchanged. A record that ends early throws after some fields are set, leaving
     * the rest as they were.
     */
    public static void loadProgress() {
        // A failure of this first open is ignored; the second open below decides whether loading
        // goes on.
        try {
            saveStore = RecordStore.openRecordStore("planetriders_savegames", false);
            saveStore.closeRecordStore();
        } catch (RecordStoreException ex1) {
        }
        byte[] data;
        try {
            saveStore = RecordStore.openRecordStore("planetriders_savegames", false);
            data = saveStore.getRecord(1);
        } catch (RecordStoreException ex) {
            closeStore();
            return;
        }
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            selectedIndices[0] = dis.readByte();
            selectedIndices[1] = dis.readByte();
            for (int i = 0; i < bestPlaces.length; i++) {
                bestPlaces[i] = dis.readByte();
            }

            dis.close();
            bais.close();
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException ex1) {
            closeStore();
            return;
        } catch (RecordStoreException ex2) {
            closeStore();
            return;
        }
    }

    /**
     * Reads back the 127-byte layout saveGame writes: two flags, detail level, seven pilot and
     * seven car flags, two lap times, language, hints flag, rider index, score, two flags, ten
     * best times and the unlock flag. A missing store or record leaves every field as it was; a
     * record that ends early leaves the fields after that point unchanged.
     */
    public static void loadGame() {
        try {
            saveStore = RecordStore.openRecordStore("planetriders", false);
            saveStore.closeRecordStore();
        } catch (RecordStoreException ex1) {
        }
        byte[] data;
        try {
            saveStore = RecordStore.openRecordStore("planetriders", false);
            data = saveStore.getRecord(1);
        } catch (RecordStoreException ex) {
            closeStore();
            return;
        }
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            soundOn = dis.readBoolean();
            vibrationOn = dis.readBoolean();
            detailLevel = dis.readByte();
            for (int i = 0; i < pilotUnlocked.length; i++) {
                pilotUnlocked[i] = dis.readBoolean();
            }
            for (int i = 0; i < carUnlocked.length; i++) {
                carUnlocked[i] = dis.readBoolean();
            }
            for (int i = 0; i < bestLapTimes.length; i++) {
                long time = dis.readLong();
                // A stored 0 is read as defaultTime, so an unset lap shows 180000.
                bestLapTimes[i] = time == 0 ? GameData.defaultTime : time;
            }
            language = dis.readInt();
            hintsOn = dis.readBoolean();
            riderIndex = dis.readInt();
            score = dis.readShort();
            loaded = dis.readBoolean();
            saving = dis.readBoolean();
            for (int i = 0; i < GameData.bestTimes.length; i++) {
                bestTimes[i] = dis.readLong();
            }
            unlockedAll = dis.readBoolean();

            dis.close();
            bais.close();
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException ex1) {
            closeStore();
        } catch (RecordStoreException ex2) {
            closeStore();
        }
    }

    /**
     * Any change to the order or types written here must be mirrored in loadGame, which reads by
     * position only.
     */
    public static void saveGame() {
        try {
            saveStore = RecordStore.openRecordStore("planetriders", true);
        } catch (RecordStoreException ex) {
            return;
        }

        ByteArrayOutputStream bas = null;
        try {
            bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeBoolean(soundOn);
            dos.writeBoolean(vibrationOn);
            dos.writeByte(detailLevel);
            for (int i = 0; i < pilotUnlocked.length; i++) {
                dos.writeBoolean(pilotUnlocked[i]);
            }
            for (int i = 0; i < carUnlocked.length; i++) {
                dos.writeBoolean(carUnlocked[i]);
            }
            for (int i = 0; i < bestLapTimes.length; i++) {
                dos.writeLong(bestLapTimes[i]);
            }
            dos.writeInt(language);
            dos.writeBoolean(hintsOn);
            dos.writeInt(riderIndex);
            dos.writeShort(score);
            dos.writeBoolean(loaded);
            dos.writeBoolean(saving);
            for (int i = 0; i < GameData.bestTimes.length; i++) {
                dos.writeLong(bestTimes[i]);
            }
            dos.writeBoolean(unlockedAll);
            dos.close();
            bas.close();

            try {
                // Same update-or-create step as in saveProgress: record 1 is added if it is not
                // there yet.
                saveStore.setRecord(1, bas.toByteArray(), 0, bas.toByteArray().length);
            } catch (RecordStoreException ex) {
                saveStore.addRecord(bas.toByteArray(), 0, bas.toByteArray().length);
            }
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException ex1) {
            closeStore();
            return;
        } catch (RecordStoreException ex2) {
            closeStore();
            return;
        }

    }

    /**
     * Returns the first int of record 1 in the SMSGames store, or 0 when the store, the record or
     * its four bytes are missing. The local score shadows the static field, which this leaves
     * unchanged.
     */
    public static int loadSmsScore() {
        int score = 0;
        try {
            saveStore = RecordStore.openRecordStore("SMSGames", false);
        } catch (RecordStoreException ex) {
            return 0;
        }
        byte[] data = null;
        try {
            data = saveStore.getRecord(1);
        } catch (RecordStoreException ex2) {
            closeStore();
            return 0;
        }
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            score = dis.readInt();
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException ex1) {
            closeStore();
            return 0;
        } catch (RecordStoreException ex3) {
            closeStore();
            return 0;
        }
        return score;
    }

    /**
     * Closes the store an error path left open; one that is closed already stays so.
     */
    private static void closeStore() {
        try {
            if (saveStore != null) {
                saveStore.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
        }
        saveStore = null;
    }
}
