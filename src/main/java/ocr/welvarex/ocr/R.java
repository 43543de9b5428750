package ocr.welvarex.ocr;

public final class R {

    private R() {
        // Unused.
    }

    public static final class string {
        public static final int app_name = 2131820591;

        private string() {
            // Unused.
        }
    }
}
