/*
 * Abstract drawable, updatable, resettable stage; create() always builds a DefaultStage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Stage {
    public abstract void draw(final Graphics p0);

    public abstract void update();

    public abstract void reset();

    public static Stage create() {
        return new DefaultStage();
    }
}
