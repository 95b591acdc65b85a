package unnamed;

/**
 * Made once by GameScreen; the settings themselves live in record 1 of the record store.
 */
public class Settings {
}
