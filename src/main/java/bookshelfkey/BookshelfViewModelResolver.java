package bookshelfkey;

/**
 * Key of BookshelfViewModel in the Hilt view model map: its class name.
 */
public final class BookshelfViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.main.bookshelf.ui.BookshelfViewModel";
    }
}
