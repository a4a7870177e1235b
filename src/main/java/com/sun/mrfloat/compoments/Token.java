package com.sun.mrfloat.compoments;

/**
 * An expression token, this may be either a number, or an operator.
 * 
 */
class Token
{

    /**
     * The numeric value of the token, applicable only if the token is a number token
     */
    public double value;

    /**
     * The next token in a stream of tokens
     */
    public Token next;

    /**
     * Returns the string value of the token.
     * 
     * @return String The string value of the token.
     */
    @Override
    public String toString()
    {
        // Pads the value with a space on each side, so 2.5 prints as " 2.5 " and joined tokens
        // stay separated.
        String val = " ";
        val += value;
        val += " ";
        return val;
    }
    
}
