package zenneLio.midiPlayerGL.text;

import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * 
 * Represents a piece of text.
 * 
 * GUI texts have a style - plain, italic, bold or bold italic.
 *
 */
public class GUIText {

    /**
     * Style codes accepted by setStyle. Any other value falls back to the plain font.
     */
    public static final int PLAIN = 0;
    public static final int ITALIC = 1;
    public static final int BOLD = 2;
    public static final int BOLD_ITALIC = 3;

    private String textString;
    private float fontSize;

    private int textMeshVao;
    private int[] vbos;
    private int vertexCount;
    /**
     * Defaults to black. getColor returns this same instance, so a caller that changes it changes
     * the text colour.
     */
    private Vector3f colour = new Vector3f(0f, 0f, 0f);

    private Vector2f position;
    private float lineMaxSize;
    private int numberOfLines;

    private FontType font;
    private FontSet set;

    private boolean centerText = false;

    /**
     * Creates a new text using the plain font of the given font set.
     * 
     * @param text
     *            - the text.
     * @param fontSize
     *            - the font size of the text.
     * @param set
     *            - the font set that this text should use.
     * @param position
     *            - the position of the text.
     * @param maxLineLength
     *            - the maximum length of a line.
     * @param centered
     *            - whether the text should be centered or not.
     */
    public GUIText(String text, float fontSize, FontSet set, Vector2f position, float maxLineLength, boolean centered) {
        this.textString = text;
        this.fontSize = fontSize;
        // The text starts in the plain style. The set is kept so setStyle can switch fonts later.
        this.font = set.getPlain();
        this.set = set;
        this.position = position;
        this.lineMaxSize = maxLineLength;
        this.centerText = centered;
    }

    public void setText(String text) {
        this.textString = text;
    }

    /**
     * Only the active font changes. The stored mesh is not rebuilt here, so it stays as it was
     * until new mesh info is set.
     */
    public void setStyle(int style) {
        switch (style) {
        case PLAIN:
            font = set.getPlain();
            break;
        case ITALIC:
            font = set.getItalic();
            break;
        case BOLD:
            font = set.getBold();
            break;
        case BOLD_ITALIC:
            font = set.getItalicBold();
            break;
        default:
            font = set.getPlain();
        }
    }

    public FontType getFont() {
        return font;
    }

    public void setColor(float r, float g, float b) {
        colour.set(r, g, b);
    }

    public Vector3f getColor() {
        return colour;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public Vector2f getPosition() {
        return position;
    }

    public int getMesh() {
        return textMeshVao;
    }

    public int[] getVBOs() {
        return vbos;
    }

    /**
     * Stores GL handles made by whoever builds the text mesh. This class never creates or deletes
     * them; the caller owns their lifetime.
     */
    public void setMeshInfo(int vao, int verticesCount, int[] vbos) {
        this.textMeshVao = vao;
        this.vertexCount = verticesCount;
        this.vbos = vbos;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    protected float getFontSize() {
        return fontSize;
    }

    /**
     * Set by the code that lays out the text, not computed here. It stays 0 until that has run.
     */
    protected void setNumberOfLines(int number) {
        this.numberOfLines = number;
    }

    protected boolean isCentered() {
        return centerText;
    }

    protected float getMaxLineSize() {
        return lineMaxSize;
    }

    protected String getTextString() {
        return textString;
    }

}
