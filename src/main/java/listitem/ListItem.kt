package listitem

/**
 * An entry of a sectioned list; subclasses tell their kind of row.
 */
abstract class ListItem
