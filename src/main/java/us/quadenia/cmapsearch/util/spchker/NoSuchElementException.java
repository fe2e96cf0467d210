package us.quadenia.cmapsearch.util.spchker;

/**
 * Package-private. Inside this package, the simple name resolves to this class rather than
 * java.util.NoSuchElementException.
 */
class NoSuchElementException extends RuntimeException {

        /**
         * Constructs a  <code>NoSuchElementException</code>.
         */
        public NoSuchElementException() {
        }

        /**
         * Constructs a  <code>NoSuchElementException</code>, saving a reference
         * to the error message string  <code>s</code> for later retrieval by the
         * <code>getMessage</code>method.
         *
         * @param   s   the detail message.
         */
        public NoSuchElementException(String s) {
                super(s);
        }
}
