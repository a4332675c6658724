package unnamed;

/** Screen density: px per dp. */
public record DisplayDensity(float density) {
}
