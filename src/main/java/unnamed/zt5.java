package unnamed;

/** Layout direction. */
public enum zt5 { Ltr, Rtl }
