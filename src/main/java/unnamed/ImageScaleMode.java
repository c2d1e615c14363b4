/*
 * Enumerates image scaling modes; the constants carry no fields or behavior.
 */
package unnamed;

/**
 * 图片缩放方式
 */
public enum ImageScaleMode {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED;
}
