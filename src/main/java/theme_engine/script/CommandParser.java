/*
 * Turns script text into a map from function name to its parsed statements, by recursive descent
 * over a one-token lookahead. next() reads the token after the current one into kind and token,
 * moving pos and counting newlines into line. word, expect and accept each consume the current
 * token and then call next, so parse must prime the lookahead with one next() before using any of
 * them. statement, expression and call build Node trees, and CALL and ASSIGN nodes hold their
 * child nodes in args. Any syntax error is thrown as IllegalArgumentException, carrying the line
 * and the token found.
 */
package theme_engine.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser of the theme script language, and ParameterObject, the value scripts and Java hand each other.
 * A script is a list of functions:
 *   function name() { statements }
 * A statement is a call Target.method(arg, ...) or an assignment variable = expression; an
 * expression is a call, a variable, a number, true/false or a "string". ';' between statements is
 * optional.
 */
public class CommandParser {

    /** A script value: float, boolean, String, float[], or a reference ("ref", id) whose object is mOValue. */
    public static class ParameterObject {
        /**
         * Says which field holds the value: "float", "boolean" or "float[]" from the typed
         * constructors, or whatever type string the two-argument constructor gets, such as
         * "string" or "ref".
         */
        public String mType;
        public float mFValue;
        public boolean mBValue;
        public String mSValue;
        /**
         * No constructor sets this; for a "ref" the engine fills it in when it looks up the id.
         */
        public Object mOValue;
        public float[] mFAValue;

        public ParameterObject(float value) {
            mType = "float";
            mFValue = value;
        }

        public ParameterObject(boolean value) {
            mType = "boolean";
            mBValue = value;
        }

        public ParameterObject(float[] value) {
            mType = "float[]";
            mFAValue = value;
        }

        /** A string ("string", text) or a reference ("ref", id of ScriptEngine.getReferenceTable()). */
        public ParameterObject(String type, String value) {
            mType = type;
            mSValue = value;
        }
    }

    /** A parsed expression or statement. */
    static class Node {
        /**
         * LITERAL uses value; VARIABLE uses name; CALL uses name, method and args; ASSIGN uses
         * name and one expression in args[0].
         */
        static final int LITERAL = 0, VARIABLE = 1, CALL = 2, ASSIGN = 3;
        int kind;
        /**
         * The line where the node's first token stood, which the engine puts in its runtime fault
         * messages.
         */
        int line;
        ParameterObject value;  // LITERAL
        String name;            // VARIABLE and ASSIGN: the variable; CALL: the target
        String method;          // CALL
        Node[] args;            // CALL: the arguments; ASSIGN: the expression

        Node(int kind, int line) {
            this.kind = kind;
            this.line = line;
        }
    }

    /**
     * The kinds of token next() produces; END means the source is used up, and token is then null.
     */
    private static final int END = 0, WORD = 1, NUMBER = 2, STRING = 3, SIGN = 4;

    private final String source;
    /**
     * Index just past the current lookahead token, so next() starts scanning here.
     */
    private int pos;
    /**
     * Counts the newlines consumed so far, so an error reports the line of the lookahead, not of
     * an earlier token.
     */
    private int line = 1;
    private int kind;
    private String token;

    private CommandParser(String source) {
        // A null script parses like an empty one, for which parse returns an empty map.
        this.source = source == null ? "" : source;
    }

    /** Parses a script into its functions by name; throws IllegalArgumentException on a syntax error. */
    public static Map<String, List<Node>> parse(String source) {
        CommandParser parser = new CommandParser(source);
        Map<String, List<Node>> functions = new HashMap<String, List<Node>>();
        // Primes the lookahead; every other method assumes kind and token already hold the current
        // token.
        parser.next();
        while (parser.kind != END) {
            parser.expect("function");
            String name = parser.word();
            parser.expect("(");
            parser.expect(")");
            // A second function with the same name replaces the first, because HashMap.put keeps
            // the last value.
            functions.put(name, parser.block());
        }
        return functions;
    }

    private List<Node> block() {
        expect("{");
        List<Node> statements = new ArrayList<Node>();
        // Stray semicolons are skipped, so they are optional and may repeat; a script that ends
        // before '}' fails in statement with "name expected".
        while (!accept("}")) {
            if (!accept(";")) {
                statements.add(statement());
            }
        }
        return statements;
    }

    private Node statement() {
        // The line is taken before word() advances, so the node gets the line of its first token.
        int at = line;
        String name = word();
        if (accept("=")) {
            Node node = new Node(Node.ASSIGN, at);
            node.name = name;
            node.args = new Node[]{expression()};
            return node;
        }
        // Anything but '=' after the name must be a call, so "x;" fails with "'.' expected".
        return call(name, at);
    }

    private Node expression() {
        Node node = new Node(Node.LITERAL, line);
        if (kind == NUMBER) {
            try {
                // Float.parseFloat rejects tokens the tokenizer accepts, such as "1.2.3", and
                // these become a "bad number" error.
                node.value = new ParameterObject(Float.parseFloat(token));
            } catch (NumberFormatException e) {
                throw error("bad number");
            }
            next();
        } else if (kind == STRING) {
            node.value = new ParameterObject("string", token);
            next();
        } else {
            String name = word();
            // true and false are checked before the '.' lookahead, so these two words always
            // become boolean literals.
            if ("true".equals(name) || "false".equals(name)) {
                node.value = new ParameterObject(Boolean.parseBoolean(name));
            } else if (".".equals(token)) {
                return call(name, node.line);
            } else {
                node.kind = Node.VARIABLE;
                node.name = name;
            }
        }
        return node;
    }

    private Node call(String target, int at) {
        Node node = new Node(Node.CALL, at);
        node.name = target;
        expect(".");
        node.method = word();
        expect("(");
        List<Node> args = new ArrayList<Node>();
        // An empty argument list must close with ')' at once; otherwise expressions separated by
        // commas must end in ')'.
        if (!accept(")")) {
            do {
                args.add(expression());
            } while (accept(","));
            expect(")");
        }
        // args is never null for a CALL node; a call with no arguments gets a zero-length array.
        node.args = args.toArray(new Node[args.size()]);
        return node;
    }

    private String word() {
        if (kind != WORD) {
            throw error("name expected");
        }
        String word = token;
        next();
        return word;
    }

    private void expect(String sign) {
        if (!accept(sign)) {
            throw error("'" + sign + "' expected");
        }
    }

    private boolean accept(String sign) {
        // A STRING whose text equals the sign, such as "}", never matches, so quoted text is never
        // read as punctuation; END is excluded because its token is null.
        if (kind != STRING && kind != END && sign.equals(token)) {
            next();
            return true;
        }
        return false;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("line " + line + ": " + message + ", found "
                + (kind == END ? "end of script" : "'" + token + "'"));
    }

    private void next() {
        // Whitespace before the token is skipped, and each newline adds one to line.
        while (pos < source.length() && Character.isWhitespace(source.charAt(pos))) {
            if (source.charAt(pos++) == '\n') {
                line++;
            }
        }
        int start = pos;
        if (pos >= source.length()) {
            kind = END;
            token = null;
            return;
        }
        char c = source.charAt(pos++);
        // Names follow Java identifier rules: a start character, then any identifier parts such as
        // digits or underscores.
        if (Character.isJavaIdentifierStart(c)) {
            while (pos < source.length() && Character.isJavaIdentifierPart(source.charAt(pos))) pos++;
            kind = WORD;
        } else if (Character.isDigit(c) || ((c == '-' || c == '.') && pos < source.length()
                && (Character.isDigit(source.charAt(pos)) || source.charAt(pos) == '.'))) {
            while (pos < source.length() && (Character.isDigit(source.charAt(pos)) || source.charAt(pos) == '.')) pos++;
            // A number is a digit, or a '-' or '.' followed by a digit or '.', then any run of
            // digits and dots. So "-.5" becomes the token -.5 and parses as -0.5, while a lone '-'
            // or the '.' in Target.method stays a SIGN.
            kind = NUMBER;
        } else if (c == '"') {
            // A string runs to the next quote with no escapes, and it may span lines.
            int end = source.indexOf('"', pos);
            if (end < 0) {
                // kind and token are set first so that the error message shows the quote as the
                // token found.
                kind = SIGN;
                token = "\"";
                throw error("unclosed string");
            }
            kind = STRING;
            token = source.substring(pos, end);
            // Counts the newlines inside the string: the length lost by removing them equals their
            // number.
            line += token.length() - token.replace("\n", "").length();
            pos = end + 1;
            return;
        } else {
            kind = SIGN;
        }
        // Words, numbers and one-character signs all take their text from start to pos.
        token = source.substring(start, pos);
    }
}
