package viewermodel;

/**
 * Kinds of page items in the viewer adapters. The ordinal is the view type, so values().length is
 * the view type count.
 */
public enum ItemType {
	IMAGE,
	END_INFO
}
