package unnamed;

public final class KeyMap {

        public static final int SCREEN_WIDTH = 240;
        public static final int SCREEN_HEIGHT = 320;
        public static final int ACTION_LEFT = 0;
        public static final int ACTION_RIGHT = 1;
        public static final int ACTION_UP = 0;
        public static final int ACTION_DOWN = 0;

        /**
         * Folds key codes into 1 to 12. Digit keys 1 to 9 give their digit. Codes -1 to -5 share
         * results with the digit keys 2, 8, 4, 6 and 5. Codes -6 and -7, and the touch codes -21
         * and -22, give 10 and 11, and '*' (42) gives 12.
         */
        public static int mapKeyCode(int raw) {
           switch(raw) {
                case -7:
                case -22:
                 return 11;

                case -6:
                case -21:
                    return 10;

                 case -5:
                 case 53:
                    return 5;

                 case -4:
                 case 54:
                    return 6;

                 case -3:
                 case 52:
                    return 4;

                 case -2:
                 case 56:
                    return 8;

                 case -1:
                 case 50:
                    return 2;

                case 49:
                    return 1;

                case 51:
                    return 3;

                case 55:
                    return 7;

                case 57:
                    return 9;

                case 42:
                    return 12;
            }
            // Anything else, including '0' (48) and '#' (35), is returned unchanged. A raw code
            // from 1 to 12 therefore cannot be told apart from a mapped one.
            return raw;

        }
}
