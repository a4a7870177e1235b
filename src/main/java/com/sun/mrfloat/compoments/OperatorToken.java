package com.sun.mrfloat.compoments;

/**
 * An operator Token to denote an operator in an expression.
 * 
 */
final class OperatorToken extends Token
{

    /**
     * The operator code that encodes operators independently of their original
     * mathematical characters.
     */
    public int opCode;

    /**
     * Creates a new OperatorToken and sets the opCode to 9
     */
    public OperatorToken()
    {
        // 9 is a code that the char constructor never assigns, so a default token matches no case
        // in toString and prints as a single space.
        opCode = 9;
    }

    /**
     * Creates a new OperatorToken and sets the opcode property according to the
     * arithmetic operator in question.
     * 
     * @param op
     *        The operator that this OperatorToken will be set to.
     * 
     * @throws Exception
     *         If the operator being set is unknown or unsupported.
     */
    public OperatorToken(char op)
    {
        try
        {
            // Codes are not contiguous (1, 2, 7, 8, 11, 12, 21, 22); toString must be kept in step
            // with this table.
            switch (op)
            {
                case '+':
                    opCode = 1;
                    break;

                case '-':
                    opCode = 2;
                    break;

                case '^':
                    opCode = 7;
                    break;

                case '!':
                    opCode = 8;
                    break;

                case '*':
                    opCode = 11;
                    break;

                case '/':
                    opCode = 12;
                    break;

                case '(':
                    opCode = 21;
                    break;

                case ')':
                    opCode = 22;
                    break;

                default:
                    // Any other character, including digits and whitespace, fails construction
                    // with this "Parse Error" Exception.
                    throw new Exception("Parse Error");
            }
        }
        catch (Throwable thrown)
        {
            // Rethrown without wrapping, so callers receive the original Exception and its message
            // although the constructor declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the string value of this OperatorToken, as the case may be.
     * 
     * @return String The string value of this OperatorToken.
     */
    @Override
    public final String toString()
    {
        String val = "";

        switch (opCode)
        {
            case 1:
                val = "+";
                break;

            case 2:
                val = "-";
                break;

            case 7:
                val = "^";
                break;

            case 8:
                val = "!";
                break;

            case 11:
                val = "*";
                break;

            case 12:
                val = "/";
                break;

            case 21:
                val = "(";
                break;

            case 22:
                val = ")";
                break;
        }
        // Only a leading space is added, so '+' prints as " +". This differs from Token, which
        // pads both sides.
        val = " " + val;
        return val;
    }

    /**
     * Rethrows the given throwable without declaring it, so the parse error passes
     * through the constructor unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
    
}
