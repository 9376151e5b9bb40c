/*
 * Maps a character to an uppercase initial letter by comparing its GBK bytes against boundary
 * tables, and orders ImageAppItem objects by group name using a number built from each character's
 * GBK bytes. The static block runs at class load and fills initialCodes from gbkInitialChars,
 * which getInitial and inRange then read. getInitial handles ASCII letters directly and uses
 * inRange for codes inside the initialCodes span. For codes above that span it falls back to
 * getInitialFromTable, which tries gbCodeBoundaries and then the gbkIndexString lookup. '0' is the
 * result whenever no path maps the character.
 */
package com.dorvevo.marketmob.util;

import com.dorvevo.marketmob.model.ImageAppItem;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;

/**
 * 获取中文拼音首字母工具类
 */
public class PinyinUtils {

    private static final char gbkInitialChars[] = { '\u554a', '\u82ad', '\u64e6', '\u642d', '\u86fe', '\u53d1', '\u5676',
            '\u54c8', '\u54c8', '\u51fb', '\u5580', '\u5783', '\u5988', '\u62ff', '\u54e6', '\u556a', '\u671f', '\u7136',
            '\u6492', '\u584c', '\u584c', '\u584c', '\u6316', '\u6614', '\u538b', '\u531d', '\u5ea7' };

    public static final char letters[] = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z' };

    public static final int gbCodeBoundaries[] = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

    /**
     * Holds 27 entries, one more than letters, so inRange can read initialCodes[26] as the
     * inclusive upper bound for the last letter.
     */
    private static int[] initialCodes = new int[27];

    static {
        for(int i = 0;i < initialCodes.length;i++) { 
            initialCodes[i] = getGbkCode(gbkInitialChars[i]);
        }
    }

    public static char getInitial(char char1) {
        char reChar = '0';
        int index = char1;
        if (index >= 'a' && index <= 'z') {
            // Lowercase ASCII is shifted to uppercase, for example 'b' becomes 'b' - 'a' + 'A' =
            // 'B'.
            reChar = (char) (index - 'a' + 'A');
        } else if (index >= 'A' && index <= 'Z') {
            reChar = (char) index;
        } else {
        	int gbkCode=getGbkCode(char1);
        	// Codes below the first boundary give '0'. This includes the 0 that getGbkCode returns
        	// for single-byte characters such as digits.
        	if(gbkCode<initialCodes[0]){
        		reChar = '0';
        	}else if(gbkCode>initialCodes[initialCodes.length-1]){
        		// Codes above the last boundary are resolved by the byte-based tables instead of
        		// initialCodes.
        		reChar = (char) getInitialFromTable(char1);
        	}else{
        		int i=0;
        		// Letters are tested in order and the first match wins. initialCodes entries 7 and
        		// 8 are equal, as are entries 19 to 21, so in those cases H or T is returned and
        		// the later letters are not.
        		while(i<letters.length){
            		if(inRange(i,gbkCode)){
            			reChar=letters[i];
            			break;
            		}
            		i++;
            	}
        		
        		if(i>=letters.length){
        			reChar = '0';//不在表示范围内的
        		}
        	}
        }
        return reChar;
    }

    /**
     * The range for letter i runs from initialCodes[i] up to the next entry with a different
     * value, so repeated entries are skipped. The upper end is exclusive, except for the last
     * letter, which also accepts initialCodes[26].
     */
    private static boolean inRange(int i,int gbkCode){
    	if(gbkCode<initialCodes[i]){
    		return false;
    	}else{
    		int j=i+1;
    		while(j<letters.length&&initialCodes[j]==initialCodes[i]){
    			j++;
    		}
    		
    		if(j==letters.length){
    			return gbkCode<=initialCodes[j];
    		}else{
    			return gbkCode<initialCodes[j];
    		}
    	}
    }
    
    /**
	 * 判定字符串是否是数字
	 */
	public static boolean isNumeric(String str){
        // Accepts only digits with an optional leading minus. For example "42" and "-7" give true,
        // while "", "-", "+5", "4.2" and null give false.
        if (str != null && (str.matches("\\d+")|| str.matches("-\\d+"))){ 
          return true;
        }else{
           return false;
        }
	}

    private static int getGbkCode(char str) {
    	int code=0;
    	String strTemp = new String(); 
    	strTemp += str; 
    	try {
    		 byte[] bytes = strTemp.getBytes("GBK");
    		 if(bytes.length>=2){
    			 // Masking both bytes joins the first two GBK bytes into one unsigned 16-bit
    			 // value. Single-byte characters and encoding failures leave code at 0.
    			 code= ((bytes[0] << 8) & 0xff00)+(bytes[1] & 0xff);
    		 }
    	} catch (Exception e) {
    	}
    	return code;
    }
    
    private static char getInitialFromTable(char str){
    	String strTemp = new String(); 
    	strTemp += str; 

    	char initial='0';
    	int i=0;
    	try {
   		 	byte[] bytes = strTemp.getBytes("GBK");
   		 	if(bytes.length>=2){
   		 		// Adding 96 to a signed byte equals its unsigned value minus 0xA0. For example,
   		 		// bytes 0xB0 and 0xA1 give a = 16, b = 1 and index = 1601.
   		 		int a= bytes[0]+96;
   		 		int b= bytes[1]+96;
   		 		int index=a*100+b;
   		 		if(index > gbCodeBoundaries[0] - 1&&index < gbCodeBoundaries[gbCodeBoundaries.length-1]){
   		 			// Finds the first boundary above index and takes the letter before it. For
   		 			// index 1601, i = 0 fails and i = 1 hits 1637, which gives letters[0] = 'A'.
   		 			while(i<gbCodeBoundaries.length){
   		 				if(index < gbCodeBoundaries[i]){
   		 					initial=letters[i-1];
   		 					break;
   		 				}
   		 				i++;
   		 			}
   		 			
   		 		}else{
   		 			// Outside the boundary span, index n selects a character from gbkIndexString;
   		 			// for example a = 56 and b = 1 give n = 0, the first character. Any exception
   		 			// from encoding or indexing leaves initial at '0'.
   		 			int n=(a-56)*94+b-1;
   		 			if(n>=0&&n<=2007+1000){
   		 				initial=gbkIndexString.substring(n, n+1).charAt(0);
   		 			}
   		 		}   			 
   		 	}
    	} catch (Exception e) {
    	}
		return initial;
    }
    
    static final String gbkIndexString="CJWGNSPGCGNE[Y[BTYYZDXYKYGT[JNNJQMBSGZSCYJSYY[PGKBZGY[YWJKGKLJYWKPJQHY[W[DZLSGMRYPYWWCCKZNKYYGTTNJJNYKKZYTCJNMCYLQLYPYQFQRPZSLWBTGKJFYXJWZLTBNCXJJJJTXDTTSQZYCDXXHGCK[PHFFSS[YBGXLPPBYLL[HLXS[ZM[JHSOJNGHDZQYKLGJHSGQZHXQGKEZZWYSCSCJXYEYXADZPMDSSMZJZQJYZC[J[WQJBYZPXGZNZCPWHKXHQKMWFBPBYDTJZZKQHYLYGXFPTYJYYZPSZLFCHMQSHGMXXSXJ[[DCSBBQBEFSJYHXWGZKPYLQBGLDLCCTNMAYDDKSSNGYCSGXLYZAYBNPTSDKDYLHGYMYLCXPY[JNDQJWXQXFYYFJLEJPZRXCCQWQQSBNKYMGPLBMJRQCFLNYMYQMSQYRBCJTHZTQFRXQHXMJJCJLXQGJMSHZKBSWYEMYLTXFSYDSWLYCJQXSJNQBSCTYHBFTDCYZDJWYGHQFRXWCKQKXEBPTLPXJZSRMEBWHJLBJSLYYSMDXLCLQKXLHXJRZJMFQHXHWYWSBHTRXXGLHQHFNM[YKLDYXZPYLGG[MTCFPAJJZYLJTYANJGBJPLQGDZYQYAXBKYSECJSZNSLYZHSXLZCGHPXZHZNYTDSBCJKDLZAYFMYDLEBBGQYZKXGLDNDNYSKJSHDLYXBCGHXYPKDJMMZNGMMCLGWZSZXZJFZNMLZZTHCSYDBDLLSCDDNLKJYKJSYCJLKWHQASDKNHCSGANHDAASHTCPLCPQYBSDMPJLPZJOQLCDHJJYSPRCHN[NNLHLYYQYHWZPTCZGWWMZFFJQQQQYXACLBHKDJXDGMMYDJXZLLSYGXGKJRYWZWYCLZMSSJZLDBYD[FCXYHLXCHYZJQ[[QAGMNYXPFRKSSBJLYXYSYGLNSCMHZWWMNZJJLXXHCHSY[[TTXRYCYXBYHCSMXJSZNPWGPXXTAYBGAJCXLY[DCCWZOCWKCCSBNHCPDYZNFCYYTYCKXKYBSQKKYTQQXFCWCHCYKELZQBSQYJQCCLMTHSYWHMKTLKJLYCXWHEQQHTQH[PQ[QSCFYMNDMGBWHWLGSLLYSDLMLXPTHMJHWLJZYHZJXHTXJLHXRSWLWZJCBXMHZQXSDZPMGFCSGLSXYMJSHXPJXWMYQKSMYPLRTHBXFTPMHYXLCHLHLZYLXGSSSSTCLSLDCLRPBHZHXYYFHB[GDMYCNQQWLQHJJ[YWJZYEJJDHPBLQXTQKWHLCHQXAGTLXLJXMSL[HTZKZJECXJCJNMFBY[SFYWYBJZGNYSDZSQYRSLJPCLPWXSDWEJBJCBCNAYTWGMPAPCLYQPCLZXSBNMSGGFNZJJBZSFZYNDXHPLQKZCZWALSBCCJX[YZGWKYPSGXFZFCDKHJGXDLQFSGDSLQWZKXTMHSBGZMJZRGLYJBPMLMSXLZJQQHZYJCZYDJWBMYKLDDPMJEGXYHYLXHLQYQHKYCWCJMYYXNATJHYCCXZPCQLBZWWYTWBQCMLPMYRJCCCXFPZNZZLJPLXXYZTZLGDLDCKLYRZZGQTGJHHGJLJAXFGFJZSLCFDQZLCLGJDJCSNZLLJPJQDCCLCJXMYZFTSXGCGSBRZXJQQCTZHGYQTJQQLZXJYLYLBCYAMCSTYLPDJBYREGKLZYZHLYSZQLZNWCZCLLWJQJJJKDGJZOLBBZPPGLGHTGZXYGHZMYCNQSYCYHBHGXKAMTXYXNBSKYZZGJZLQJDFCJXDYGJQJJPMGWGJJJPKQSBGBMMCJSSCLPQPDXCDYYKY[CJDDYYGYWRHJRTGZNYQLDKLJSZZGZQZJGDYKSHPZMTLCPWNJAFYZDJCNMWESCYGLBTZCGMSSLLYXQSXSBSJSBBSGGHFJLYPMZJNLYYWDQSHZXTYYWHMZYHYWDBXBTLMSYYYFSXJC[DXXLHJHF[SXZQHFZMZCZTQCXZXRTTDJHNNYZQQMNQDMMG[YDXMJGDHCDYZBFFALLZTDLTFXMXQZDNGWQDBDCZJDXBZGSQQDDJCMBKZFFXMKDMDSYYSZCMLJDSYNSBRSKMKMPCKLGDBQTFZSWTFGGLYPLLJZHGJ[GYPZLTCSMCNBTJBQFKTHBYZGKPBBYMTDSSXTBNPDKLEYCJNYDDYKZDDHQHSDZSCTARLLTKZLGECLLKJLQJAQNBDKKGHPJTZQKSECSHALQFMMGJNLYJBBTMLYZXDCJPLDLPCQDHZYCBZSCZBZMSLJFLKRZJSNFRGJHXPDHYJYBZGDLQCSEZGXLBLGYXTWMABCHECMWYJYZLLJJYHLG[DJLSLYGKDZPZXJYYZLWCXSZFGWYYDLYHCLJSCMBJHBLYZLYCBLYDPDQYSXQZBYTDKYXJY[CNRJMPDJGKLCLJBCTBJDDBBLBLCZQRPPXJCJLZCSHLTOLJNMDDDLNGKAQHQHJGYKHEZNMSHRP[QQJCHGMFPRXHJGDYCHGHLYRZQLCYQJNZSQTKQJYMSZSWLCFQQQXYFGGYPTQWLMCRNFKKFSYYLQBMQAMMMYXCTPSHCPTXXZZSMPHPSHMCLMLDQFYQXSZYYDYJZZHQPDSZGLSTJBCKBXYQZJSGPSXQZQZRQTBDKYXZKHHGFLBCSMDLDGDZDBLZYYCXNNCSYBZBFGLZZXSWMSCCMQNJQSBDQSJTXXMBLTXZCLZSHZCXRQJGJYLXZFJPHYMZQQYDFQJJLZZNZJCDGZYGCTXMZYSCTLKPHTXHTLBJXJLXSCDQXCBBTJFQZFSLTJBTKQBXXJJLJCHCZDBZJDCZJDCPRNPQCJPFCZLCLZXZDMXMPHJSGZGSZZQLYLWTJPFSYASMCJBTZKYCWMYTCSJJLJCQLWZMALBXYFBPNLSFHTGJWEJJXXGLLJSTGSHJQLZFKCGNNNSZFDEQFHBSAQTGYLBXMMYGSZLDYDQMJJRGBJTKGDHGKBLQKBDMBYLXWCXYTTYBKMRTJZXQJBHLMHMJJZMQASLDCYXYQDLQCAFYWYXQHZ";


	/**
	 * This raw Comparator casts both arguments to ImageAppItem, so it only works on lists of that
	 * type.
	 */
	public static final Comparator comparator = new Comparator() {
		public int compareGroupName(ImageAppItem app1,ImageAppItem app2) {
			int reValue =0;//相同
			char[] str1 = app1.getGroupName().toCharArray();
			char[] str2 = app2.getGroupName().toCharArray();
			// The first differing character decides the order, by the difference of the two
			// getGbkCodeValue results.
			for (int i = 0 ; i < str1.length && i < str2.length ; i++) {
				int a = getGbkCodeValue(str1[i]);
				int b = getGbkCodeValue(str2[i]);  
				if(a != b){
					reValue = a - b;
					return reValue;
				}
			}
			// When one name is a prefix of the other, the shorter name sorts first; for example
			// "ab" against "abc" returns -1.
			if(str1.length!=str2.length){
				reValue = str1.length - str2.length;
			}
			return reValue;
		}

		@Override
		public int compare(Object arg0, Object arg1) { 
			return compareGroupName((ImageAppItem)arg0,(ImageAppItem)arg1);
		}
	};

	static int getGbkCodeValue(char str) {
		int code=0;
		try {
			byte[] bytes = String.valueOf(str).getBytes("gbk");
			// Single-byte characters compare by their raw byte, so 'A' gives 65.
			if(bytes.length == 1){
				return bytes[0];
			}else{
				int a = bytes[0];
				// Two-byte characters become (unsigned first byte - 0xA0) * 100 + (unsigned second
				// byte - 0xA0). For example, 0xB0 0xA1 gives 16 * 100 + 1 = 1601.
				a = a -(0xA0) +256;
				int b = bytes[1];
				b = b -(0xA0) +256;
				return a * 100 + b;
			}
		} catch (UnsupportedEncodingException e) {
			code = 0;
		}

		// Only reached when GBK is unsupported, and then it yields 0.
		return code * 100 + 0;
	}
}
