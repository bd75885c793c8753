/*
 * Loads the UI text for one of five languages into a static table of 89 entries shared by every
 * instance, then serves entries by index. loadLanguage reads the entries in order from a bundled
 * resource with readUTF, overwrites a few of them with fixed English text, and on any exception
 * fills the whole table with an error marker. getString only reads that table, so it returns null
 * until loadLanguage has run, and every caller sees the most recent load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class LocalizedStrings {
  /**
   * Table indices whose file text is replaced after loading; only the per-language overrides in
   * loadLanguage use them.
   */
  private static final int STR_HELP_BIKE_CONTROLL = 8;
  private static final int STR_CREDITS_GENERAL = 10;
  private static final int STR_SETTINGS_VIBRATION_ON = 13;
  private static final int STR_SETTINGS_VIBRATION_OFF = 14;
  private static final int STR_SETTINGS_3D_DETAIL_HIGH = 15;
  private static final int STR_SETTINGS_3D_DETAIL_LOW = 16;
  private static final int STR_HELP_WEAPON = 75;

  /**
   * The length fixes how many readUTF entries each language file must supply; any entries after
   * the 89th are left unread.
   */
  private static String [] strings = new String[89];
  private static int langIndex = 0;

  public final void loadLanguage(int i) {
    langIndex = i;
    InputStream dis = null;
    try {

			// Indices 0 to 4 pick a resource; any other index leaves dis null, and a missing
			// resource also yields null, so the first readUTF throws and the catch block fills the
			// error marker.
			switch (langIndex) {
			case 0: // de
				dis = this.getClass().getResourceAsStream(
            "/DorteNor/de.lang");
				break;
			case 1: // eng
        dis = this.getClass().getResourceAsStream(
            "/DorteNor/gb.lang");
				break;
			case 2: // fr
        dis = this.getClass().getResourceAsStream(
            "/DorteNor/fr.lang");
				break;
			case 3: // it
        dis = this.getClass().getResourceAsStream(
            "/DorteNor/it.lang");
				break;
			case 4: // es
        dis = this.getClass().getResourceAsStream(
            "/DorteNor/es.lang");
				break;
			}

      DataInputStream input = new DataInputStream(dis);

			// Each entry is a two-byte length followed by modified UTF-8, as
			// DataInputStream.readUTF expects. A file with fewer than 89 entries throws
			// EOFException partway through the loop.
			for ( int nr=0; nr < strings.length; nr++)
        strings[nr] = input.readUTF();

			// These writes happen after the whole file is read, so they replace the file's text at
			// the same indices. Index 1 also replaces the four settings labels 13 to 16; indices
			// 0, 2, 3 and 4 replace only 8, 10 and 75.
			switch (langIndex) {
      case 0: // de / germany
        strings [STR_CREDITS_GENERAL] = "(C)2006 Designed and developed by Example Studios Ltd, powered by ABYSS(R) Game Engine. Planet Riders\u2122 and ABYSS(R) are registered trademarks of Example Studios Ltd. All rights reserved. Further information is available at www.studio.example";
        strings [STR_HELP_BIKE_CONTROLL] = "Right\n(touch right)\n\nLeft\n(touch left)\n\nBrake\n(touch brake icon)\n\nFire,Turbo\n(touch fire icon)";
        strings [STR_HELP_WEAPON] = "Each time you pick up a weapon or turbo boost, its icon and amount are displayed. In order to use them touch the fire icon. If you hit the turbo twice you're gonna be real fast.";
        break;
      case 1:
        strings [STR_SETTINGS_VIBRATION_ON] = "VIBRATION ON";
        strings [STR_SETTINGS_VIBRATION_OFF] = "VIBRATION OFF";
        strings [STR_SETTINGS_3D_DETAIL_HIGH] = "DETAIL HIGH";
        strings [STR_SETTINGS_3D_DETAIL_LOW] = "DETAIL LOW";
        strings [STR_CREDITS_GENERAL] = "(C)2006 Designed and developed by Example Studios Ltd, powered by ABYSS(R) Game Engine. Planet Riders\u2122 and ABYSS(R) are registered trademarks of Example Studios Ltd. All rights reserved. Further information is available at www.studio.example";
        strings [STR_HELP_BIKE_CONTROLL] = "Right\n(touch right)\n\nLeft\n(touch left)\n\nBrake\n(touch brake icon)\n\nFire,Turbo\n(touch fire icon)";
        strings [STR_HELP_WEAPON] = "Each time you pick up a weapon or turbo boost, its icon and amount are displayed. In order to use them touch the fire icon. If you hit the turbo twice you're gonna be real fast.";
				break;
			case 2: // fr
        strings [STR_CREDITS_GENERAL] = "(C)2006 Designed and developed by Example Studios Ltd, powered by ABYSS(R) Game Engine. Planet Riders\u2122 and ABYSS(R) are registered trademarks of Example Studios Ltd. All rights reserved. Further information is available at www.studio.example";
        strings [STR_HELP_BIKE_CONTROLL] = "Right\n(touch right)\n\nLeft\n(touch left)\n\nBrake\n(touch brake icon)\n\nFire,Turbo\n(touch fire icon)";
        strings [STR_HELP_WEAPON] = "Each time you pick up a weapon or turbo boost, its icon and amount are displayed. In order to use them touch the fire icon. If you hit the turbo twice you're gonna be real fast.";
				break;
			case 3: // it
        strings [STR_CREDITS_GENERAL] = "(C)2006 Designed and developed by Example Studios Ltd, powered by ABYSS(R) Game Engine. Planet Riders\u2122 and ABYSS(R) are registered trademarks of Example Studios Ltd. All rights reserved. Further information is available at www.studio.example";
        strings [STR_HELP_BIKE_CONTROLL] = "Right\n(touch right)\n\nLeft\n(touch left)\n\nBrake\n(touch brake icon)\n\nFire,Turbo\n(touch fire icon)";
        strings [STR_HELP_WEAPON] = "Each time you pick up a weapon or turbo boost, its icon and amount are displayed. In order to use them touch the fire icon. If you hit the turbo twice you're gonna be real fast.";
				break;
			case 4: // es
        strings [STR_CREDITS_GENERAL] = "(C)2006 Designed and developed by Example Studios Ltd, powered by ABYSS(R) Game Engine. Planet Riders\u2122 and ABYSS(R) are registered trademarks of Example Studios Ltd. All rights reserved. Further information is available at www.studio.example";
        strings [STR_HELP_BIKE_CONTROLL] = "Right\n(touch right)\n\nLeft\n(touch left)\n\nBrake\n(touch brake icon)\n\nFire,Turbo\n(touch fire icon)";
        strings [STR_HELP_WEAPON] = "Each time you pick up a weapon or turbo boost, its icon and amount are displayed. In order to use them touch the fire icon. If you hit the turbo twice you're gonna be real fast.";
				break;
			default: // same overrides as the english texts
        strings [STR_SETTINGS_VIBRATION_ON] = "VIBRATION ON";
        strings [STR_SETTINGS_VIBRATION_OFF] = "VIBRATION OFF";
        strings [STR_SETTINGS_3D_DETAIL_HIGH] = "DETAIL HIGH";
        strings [STR_SETTINGS_3D_DETAIL_LOW] = "DETAIL LOW";
        strings [STR_CREDITS_GENERAL] = "(C)2006 Designed and developed by Example Studios Ltd, powered by ABYSS(R) Game Engine. Planet Riders\u2122 and ABYSS(R) are registered trademarks of Example Studios Ltd. All rights reserved. Further information is available at www.studio.example";
        strings [STR_HELP_BIKE_CONTROLL] = "Right\n(touch right)\n\nLeft\n(touch left)\n\nBrake\n(touch brake icon)\n\nFire,Turbo\n(touch fire icon)";
        strings [STR_HELP_WEAPON] = "Each time you pick up a weapon or turbo boost, its icon and amount are displayed. In order to use them touch the fire icon. If you hit the turbo twice you're gonna be real fast.";
				break;
			}
			// Closing the DataInputStream also closes dis. If reading throws, this is skipped and
			// the catch block closes dis instead.
			input.close();
    } catch ( Exception err) {
			// Entries read before the failure are overwritten too, so after a failure no file text
			// remains in the table.
			for ( int nr = 0; nr < strings.length; nr++)
        strings[nr] = "<ERROR|LANG>";
      // A failure while closing is swallowed, so the marker table set above stays in place.
      try {
        if (dis != null)
          dis.close();
      } catch (Exception closeErr) {
      }
    }
  }

  public final String getString(int nr) {
    // No range check: nr outside 0 to 88 throws ArrayIndexOutOfBoundsException.
    return strings[nr];
  }
}
