package dao;

/**
 * Type converters of BestIPTvDb; the tables keep only plain columns, so none is declared.
 */
public final class Converters {
}
