/*
 * Defines a keyboard contract: asking whether a key is held and fetching a list of key events,
 * each described by KeyEvent.
 */
package custominput;

import java.util.List;

public interface Input {
	public static class KeyEvent {
        public static final int KEY_DOWN = 0;
        public static final int KEY_UP = 1;

        public int type;
        public int keyCode;
        public char keyChar;

        /**
         * Any type other than KEY_DOWN prints as key up; type 0, keyCode 29, char 'a' gives "key
         * down, 29,a".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (type == KEY_DOWN)
                builder.append("key down, ");
            else
                builder.append("key up, ");
            builder.append(keyCode);
            builder.append(",");
            builder.append(keyChar);
            return builder.toString();
        }
    }
	
	public boolean isKeyPressed(int keyCode);
	
	public List<KeyEvent> getKeyEvents();
}
