/*
 * Converts between byte arrays and Base64-style text. encode packs every 3 input bytes into 4
 * symbols looked up in alphabet. decode filters its input, maps each symbol back through
 * reverseAlphabet, and unpacks each group of 4 into 3 bytes. Both methods use the two tables set
 * up once by the static block, and both treat 's' as padding at the end of the text.
 */
package unnamed;

/**
 * Base64 variant whose alphabet is assembled at class load time and which uses
 * 's' as the padding character.
 */
public final class Base64Codec {
	/**
	 * Indexed in encode by a 6-bit value from 0 to 63 to get the output symbol.
	 */
	private static final byte[] alphabet;
	/**
	 * Indexed by a symbol's character code and holds that symbol's position in alphabet, so it
	 * inverts alphabet for decode.
	 */
	private static final byte[] reverseAlphabet;

	static {
		byte[][] matrix = new byte[5][13];
		int length;
		byte[] baseArray;
		int i;
		baseArray = new byte[0];
		{
			byte[] temp = new byte[baseArray.length];
			for (i = 0; i < temp.length; i++) {
				temp[i] = (byte) ('A' + i);
			}
			length = temp.length;
			baseArray = new byte[length];
			for (i = 0; i < baseArray.length; i++) {
				baseArray[i] = (byte) (temp[temp.length - 1] + 1 + i);
			}
			byte[] temp2 = new byte[baseArray.length];
			for (i = 0; i < temp2.length; i++) {
				temp2[i] = (byte) ('a' + i);
			}
			length = temp2.length;
			byte[] temp4 = new byte[length];
			for (i = 0; i < temp2.length; i++) {
				temp4[i] = (byte) (temp2[temp2.length - 1] + 1 + i);
			}
			matrix[0] = temp4;
			matrix[1] = temp2;
			matrix[2] = baseArray;
			matrix[3] = temp;
			matrix[4] = new byte[0];
		}

		// interleave the rows column by column and remember where the padding character sits
		byte[] base = new byte[matrix[0].length * matrix.length];
		int alias = 0;
		// Output position i takes entry i / 5 of row i % 5, so successive positions cycle through
		// the five rows; alias keeps the last position holding 's'.
		for (i = 0; i < base.length; i++) {
			int row = i / matrix.length;

			base[i] = matrix[i % matrix.length][row];
			if ((byte) 's' == base[i]) {
				alias = i;
			}
		}
		// drop the padding character from the alphabet
		byte[] temp3 = new byte[base.length - 1];
		System.arraycopy(base, 0, temp3, 0, alias);
		System.arraycopy(base, alias + 1, temp3, alias, 64 - alias);
		alphabet = temp3;
		reverseAlphabet = new byte[temp3.length << 1];

		for (int k = 0; k < alphabet.length; k++) {
			reverseAlphabet[alphabet[k]] = (byte) k;
		}
	}

	public final static byte[] decode(String s) {
		StringBuffer s0 = new StringBuffer();
		int i = 0;
		// Keeps only padding characters and characters that pass the range and table check, so the
		// length math below sees no other characters.
		for (int n = 0; n < s.length(); n++) {
			boolean bn = false;
			if ((byte) s.charAt(n) == (byte) 's') {
				bn = true;
			} else {
				if (((byte) s.charAt(n) >= 0)
						&& ((byte) s.charAt(n) < 128)) {
					if (reverseAlphabet[(byte) s.charAt(n)] != -1)
						bn = true;
				}
			}
			if (bn) {
				s0.append(s.charAt(n));
			}
		}
		s = s0.toString();
		byte[] retBytes;
		// Sizes the result from the filtered length and its trailing padding: 8 characters ending
		// in 'ss' give (8/4 - 1) * 3 + 1 = 4 bytes, one 's' gives 5 and none gives 6. At least two
		// characters must survive filtering, since charAt with a negative index throws.
		if ('s' == s.charAt(s.length() - 2)) {
			retBytes = new byte[(s.length() / 4 - 1) * 3 + 1];
		} else if ('s' == s.charAt(s.length() - 1)) {
			retBytes = new byte[(s.length() / 4 - 1) * 3 + 2];
		} else {
			retBytes = new byte[s.length() / 4 * 3];
		}
		int index = 0;
		int ai = 0;
		// Decodes every group except the last, which the block below handles because it may hold
		// padding; with 8 characters only index 0 runs here.
		for (; index < s.length() - 4; index += 4, ai += 3) {
			byte char1 = reverseAlphabet[s.charAt(index)];
			byte char2 = reverseAlphabet[s.charAt(index + 1)];
			byte char3 = reverseAlphabet[s.charAt(index + 2)];
			byte char4 = reverseAlphabet[s.charAt(index + 3)];

			// Each symbol carries 6 bits, so the first byte joins all of char1 with the top 2 bits
			// of char2.
			retBytes[ai + 0] = (byte) ((char1 << 2) | (char2 >> 4));
			retBytes[ai + 1] = (byte) ((char2 << 4) | (char3 >> 2));
			retBytes[ai + 2] = (byte) ((char3 << 6) | char4);
		} // end decodification

		// Two pads mean the last group holds one byte, one pad means two bytes and none means
		// three, written at the tail of retBytes.
		if ('s' == s.charAt(s.length() - 2)) {
			byte char1 = reverseAlphabet[s.charAt(s.length() - 4)];
			byte char2 = reverseAlphabet[s.charAt(s.length() - 3)];

			retBytes[retBytes.length - 1] = (byte) ((char1 << 2) | (char2 >> 4));
		} else if ('s' == s.charAt(s.length() - 1)) {
			byte char1 = reverseAlphabet[s.charAt(s.length() - 4)];
			byte char2 = reverseAlphabet[s.charAt(s.length() - 3)];
			byte char3 = reverseAlphabet[s.charAt(s.length() - 2)];

			retBytes[retBytes.length - 2] = (byte) ((char1 << 2) | (char2 >> 4));
			retBytes[retBytes.length - 1] = (byte) ((char2 << 4) | (char3 >> 2));
		} else {
			byte char1 = reverseAlphabet[s.charAt(s.length() - 4)];
			byte char2 = reverseAlphabet[s.charAt(s.length() - 3)];
			byte char3 = reverseAlphabet[s.charAt(s.length() - 2)];
			byte char4 = reverseAlphabet[s.charAt(s.length() - 1)];

			retBytes[retBytes.length - 3] = (byte) ((char1 << 2) | (char2 >> 4));
			retBytes[retBytes.length - 2] = (byte) ((char2 << 4) | (char3 >> 2));
			retBytes[retBytes.length - 1] = (byte) ((char3 << 6) | char4);
		} // end else
		return retBytes;
	}

	public final static byte[] encode(byte[] localByte) {
		byte[] retIndex;
		int index = 0;
		// Output length is 4 * ceil(n / 3), so 4 input bytes give remainder 1 and 4 * (1 + 1) = 8
		// symbols; empty input yields an empty array.
		int _3Mu = localByte.length % 3;
		if (_3Mu == 0) {
			retIndex = new byte[4 * localByte.length / 3];
		} else {
			retIndex = new byte[4 * (1 + (localByte.length / 3))];
		} // end if

		int __3Mu = localByte.length - _3Mu;
		for (int j = 0; j < __3Mu; j += 3, index += 4) {
			int temp;
			int temp2;
			int temp3;

			// Masking with 0xff turns signed bytes into 0 to 255, so the shifts below bring in no
			// sign bits.
			temp = localByte[j] & 0xff;
			temp2 = localByte[j + 1] & 0xff;
			temp3 = localByte[j + 2] & 0xff;

			retIndex[index] = alphabet[(temp >>> 2) & 0x3f];
			retIndex[index + 1] = alphabet[((temp << 4) | (temp2 >>> 4)) & 0x3f];
			retIndex[index + 2] = alphabet[((temp2 << 2) | (temp3 >>> 6)) & 0x3f];
			retIndex[index + 3] = alphabet[temp3 & 0x3f];

		}
		switch (_3Mu) {
			case 0:
				break;

			case 1:
				int temp;
				// One leftover byte gives its top 6 bits, then its low 2 bits moved to the top of
				// a 6-bit value, then two pads.
				temp = localByte[localByte.length - 1] & 0xff;
				retIndex[retIndex.length - 4] = alphabet[(temp >>> 2) & 0x3f];
				retIndex[retIndex.length - 3] = alphabet[(temp << 4) & 0x3f];
				retIndex[retIndex.length - 2] = (byte) 's';
				retIndex[retIndex.length - 1] = (byte) 's';
				break;

			case 2:
				int temp2;
				temp = localByte[localByte.length - 2] & 0xff;
				temp2 = localByte[localByte.length - 1] & 0xff;

				retIndex[retIndex.length - 4] = alphabet[(temp >>> 2) & 0x3f];
				retIndex[retIndex.length - 3] = alphabet[((temp << 4) | (temp2 >>> 4)) & 0x3f];
				retIndex[retIndex.length - 2] = alphabet[(temp2 << 2) & 0x3f];
				retIndex[retIndex.length - 1] = (byte) 's';
				break;
		} // end switch
		return retIndex;

	} // end encode
}
