package theme_engine.model;

/**
 * A model node that is no visual node but a script object made from its attributes (theme3d.*).
 */
public class Behavior extends ModelNode {
}
