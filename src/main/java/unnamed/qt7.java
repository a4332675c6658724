package unnamed;

/** Padding in dp: a top, b left, c right, d bottom; left and right in a layout direction. */
public interface qt7 {
    float a();

    float b(zt5 direction);

    float c(zt5 direction);

    float d();
}
