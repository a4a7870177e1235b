/*
 * Parses by recursive descent over a singly linked Token chain: tokenize links the tokens, then
 * each grammar method consumes tokens by advancing the shared current field and returns a
 * BigNumber. Each level calls the next tighter one for its operands, so precedence comes from the
 * call nesting alone. Results are folded into the left operand's decimalValue, which is why
 * operand works on a copy. Any fault throws an Exception whose message the calculator shows.
 */
package com.sun.mrfloat.compoments;

import java.math.MathContext;

/**
 * Evaluates a calculator expression: builds the Token chain (BigNumber for numbers, OperatorToken
 * for + - * / ^ ! and brackets) and reduces it by precedence: brackets, then postfix !, then ^
 * (right to left), then a leading sign, then * and /, then + and -.
 */
final class ExpressionEvaluator {

	/** The token not yet reduced; null at the end of the chain. */
	Token current;

	private ExpressionEvaluator(Token chain) {
		current = chain;
	}

	/** The value of the expression as the calculator prints it; a fault throws with its message. */
	static String evaluate(String expression) throws Exception {
		ExpressionEvaluator evaluator = new ExpressionEvaluator(tokenize(expression));
		BigNumber result = evaluator.sum();
		// Anything left over, such as an unmatched ")", is not part of an expression.
		if (evaluator.current != null) {
			throw new Exception("Parse Error");
		}
		return result.toString();
	}

	/** The chain of the text's tokens; a character that is no number or operator throws. */
	static Token tokenize(String text) throws Exception {
		// A default OperatorToken heads the chain and is dropped at the end.
		Token head = new OperatorToken();
		Token tail = head;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			Token token;
			if (c == ' ') {
				i++;
				continue;
			} else if (Character.isDigit(c) || c == '.') {
				int start = i;
				while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
					i++;
				}
				try {
					token = new BigNumber(text.substring(start, i));
				} catch (NumberFormatException e) {
					// "1.2.3" or a lone "."
					throw new Exception("Parse Error");
				}
			} else {
				token = new OperatorToken(c);
				i++;
			}
			tail.next = token;
			tail = token;
		}
		// The head is skipped; blank text gives null, and operand then throws Parse Error.
		return head.next;
	}

	private boolean isOperator(int opCode) {
		// False at the end of the chain, since null is no OperatorToken.
		return current instanceof OperatorToken && ((OperatorToken) current).opCode == opCode;
	}

	/** sum := product (('+' | '-') product)* */
	private BigNumber sum() throws Exception {
		BigNumber value = product();
		while (isOperator(1) || isOperator(2)) {
			boolean add = isOperator(1);
			// The operator is consumed before the right operand is parsed.
			current = current.next;
			BigNumber right = product();
			// Folded left to right, so 5-2-1 is (5-2)-1 = 2.
			value.decimalValue = add ? value.decimalValue.add(right.decimalValue) : value.decimalValue.subtract(right.decimalValue);
		}
		return value;
	}

	/** product := signed (('*' | '/') signed)* */
	private BigNumber product() throws Exception {
		BigNumber value = signed();
		while (isOperator(11) || isOperator(12)) {
			boolean multiply = isOperator(11);
			current = current.next;
			BigNumber right = signed();
			if (multiply) {
				// multiplyBy changes value in place.
				value.multiplyBy(right);
			} else {
				// 16 significant digits; a zero divisor throws "Division by zero".
				value.decimalValue = value.decimalValue.divide(right.decimalValue, MathContext.DECIMAL64);
			}
		}
		return value;
	}

	/** signed := ('-' | '+') signed | power */
	private BigNumber signed() throws Exception {
		// Signs nest, so "--3" is 3 and "-+2" is -2.
		if (isOperator(2) || isOperator(1)) {
			boolean negate = isOperator(2);
			current = current.next;
			BigNumber value = signed();
			if (negate) {
				value.decimalValue = value.decimalValue.negate();
			}
			return value;
		}
		return power();
	}

	/** power := factorial ('^' signed)? ; so 2^3^2 is 2^9 and -2^2 is -4. */
	private BigNumber power() throws Exception {
		BigNumber base = factorial();
		if (isOperator(7)) {
			current = current.next;
			// The exponent is parsed by signed, so a signed exponent such as 2^-1 is accepted.
			return BigNumber.power(base, signed());
		}
		return base;
	}

	/** factorial := operand '!'* */
	private BigNumber factorial() throws Exception {
		BigNumber value = operand();
		// Repeated marks apply in turn: "3!!" is (3!)! = 720.
		while (isOperator(8)) {
			current = current.next;
			value = BigNumber.factorial(value);
		}
		return value;
	}

	/** operand := number | '(' sum ')' */
	private BigNumber operand() throws Exception {
		if (current instanceof BigNumber) {
			// A copy, because the caller writes results into the returned value; without it the
			// chain's own number would change.
			BigNumber value = ((BigNumber) current).copy();
			current = current.next;
			return value;
		}
		if (isOperator(21)) {
			current = current.next;
			BigNumber value = sum();
			// "(1+2" ends here with no ")" and throws.
			if (!isOperator(22)) {
				throw new Exception("Parse Error");
			}
			current = current.next;
			return value;
		}
		// An operator where a number belongs, or the end of the text.
		throw new Exception("Parse Error");
	}
}
