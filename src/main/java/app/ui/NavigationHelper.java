package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;

import common.BaseHolder;

/**
 * Shows one screen at a time among those registered, with a back stack of the screens left.
 */
public class NavigationHelper {

    public enum Screen {LIST, PLAYER, ALARM, NOTIFICATIONS, PODCAST, MENU, EMISSION, TIMER, HISTORY, PRIVACY}

    private final Map<Screen, BaseHolder> screens = new EnumMap<>(Screen.class);
    private final Deque<Screen> backStack = new ArrayDeque<>();
    private Screen current = Screen.LIST;

    public void register(Screen screen, BaseHolder holder) {
        screens.put(screen, holder);
        // Only the holder for the current screen starts out visible.
        holder.setVisible(screen == current);
    }

    public Screen current() {
        return current;
    }

    /**
     * The menu closes first, so a screen shown from it comes after the screen under it. A screen
     * that no holder was registered for is not shown.
     */
    public void show(Screen screen) {
        closeMenu();
        if (!screens.containsKey(screen)) return;
        // Showing the current screen again pushes nothing, but select still runs.
        if (screen != current) backStack.push(current);
        select(screen);
    }

    /**
     * Goes back to the screen shown before; false when there is none.
     */
    public boolean back() {
        if (backStack.isEmpty()) return false;
        // select pushes nothing, so going back shrinks the stack.
        select(backStack.pop());
        return true;
    }

    /**
     * Tells every screen that the app came back to the front.
     */
    public void update() {
        for (Map.Entry<Screen, BaseHolder> entry : screens.entrySet()) {
            entry.getValue().onUpdate(entry.getKey() == current);
        }
    }

    public void clear() {
        // The current screen stays; only the history is dropped.
        backStack.clear();
    }

    public void closeMenu() {
        // back pops the screen under the menu; nothing happens if the stack is empty.
        if (current == Screen.MENU) back();
    }

    private void select(Screen screen) {
        current = screen;
        for (Map.Entry<Screen, BaseHolder> entry : screens.entrySet()) {
            boolean selected = entry.getKey() == screen;
            entry.getValue().setVisible(selected);
            // Every holder is told on each change, with false for those hidden.
            entry.getValue().onSelected(selected);
        }
    }
}
