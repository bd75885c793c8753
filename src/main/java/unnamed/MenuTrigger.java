/*
 * A behavior that always reports itself active and, when executed, calls goTo on its Config2 with
 * the page fixed at construction.
 */
package unnamed;

/**
 * Opens menu page `page`.
 */
public final class MenuTrigger extends Behavior {
    private Config2 menu;
    private int page;

    public MenuTrigger(Config2 menu, int page) {
        this.menu = menu;
        this.page = page;
    }

    public final void execute() {
        menu.goTo(page);
    }

    public final boolean isActive() {
        return true;
    }
}
