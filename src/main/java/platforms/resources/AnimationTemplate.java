package platforms.resources;

/**
 * The frame size shared by every animation of one sprite template, from a row
 * [templateId, width, height] of the template table.
 */
public final class AnimationTemplate {
    public final int id;
    public final int width;
    public final int height;

    /**
     * Takes the row's three shorts in table order: id, width, height.
     */
    AnimationTemplate(short id, short width, short height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
