/*
 * Supplies strings through static getters whose bodies all have one shape: each call asks the
 * StringConfig singleton for its useCipher flag and picks one of two producers,
 * StringCipher.transform or StringAssembler.assemble over a builder that StringAssembler.begin
 * prepares. Loading the class first runs StringCipher.transform once in a static block, so that
 * call happens before any getter returns. The class itself holds no state.
 */
package unnamed;

public class StringLookup {

    static {
        // Runs once, at class initialization; if StringCipher.transform throws here, the first use
        // of StringLookup fails with ExceptionInInitializerError and later uses fail with
        // NoClassDefFoundError.
        StringCipher.transform("");
    }


    public static String getString1() {
        // The flag is read on every call rather than cached, so changing useCipher changes which
        // producer later calls use; only the chosen branch of the conditional runs, so
        // StringAssembler is not touched while the flag is true.
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString2() {
        // A new StringBuilder is made per call on the assembling path, so no buffer is shared
        // between getters or between threads.
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString3() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString4() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString5() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString6() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString7() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString8() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString9() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString10() {
        // The value passed to StringAssembler.assemble is what begin returns, so on this path
        // begin always runs before assemble.
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString11() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString12() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString13() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString14() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString15() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString16() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString17() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString18() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString19() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString20() {
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }


    public static String getString21() {
        // Each getter carries its own copy of the expression, so editing the producer call in this
        // one leaves the others unchanged.
        return StringConfig.getInstance().useCipher ? StringCipher.transform("") : StringAssembler.assemble("", StringAssembler.begin(new StringBuilder()));
    }
}
