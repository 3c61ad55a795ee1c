package pl.edu.sybeto.sedno.service.similarity;

public class GeneralLevenshteinDistanceComputer implements EditDistanceComputer {
    
    private final int insertionCost;
    
    private final int substitutionCost;
    
    
    /**
     * Deletion is also charged insertionCost, so the distance stays symmetric in a and b.
     */
    public GeneralLevenshteinDistanceComputer(int insertionCost, int substitutionCost) {
        super();
        this.insertionCost = insertionCost;
        this.substitutionCost = substitutionCost;
    }

    @Override
    public int computeEditDistance(String a, String b) {
        //a goes to columns
        int aLen = a.length();
        int bLen = b.length();
        
        // d[i][j] is the cost of turning the first i chars of a into the first j chars of b.
        int[][] d = new int[aLen + 1][bLen + 1];
        
        //first column: becuase the first string is dropped to zero, 
        // the cost is a number of insertions for B
        for(int i = 0; i <= aLen; i++){
            d[i][0] = i * insertionCost; 
        }
        
        //first row a line - the first string was empty
        for(int j = 0; j <= bLen; j++){
            d[0][j] = j * insertionCost; 
        }
        
        
        for(int iB = 1; iB <= bLen; iB++){
            for(int iA = 1; iA <= aLen; iA++){
                if(a.charAt(iA - 1 ) == b.charAt(iB - 1)){
                    d[iA][iB] = d[iA - 1][iB - 1];
                } else { 
                    //cost for propagating the A one element left, 
                    // cost for propagating B  one element up, and
                    // cost for switching both character
                    d[iA][iB] = min3(
                            d[iA - 1][iB] + insertionCost, 
                            d[iA][iB - 1] + insertionCost, 
                            d[iA - 1][iB - 1] + substitutionCost);
                }
            }
        }
        
        return d[aLen][bLen];
    }

    @Override
    public double computeNormalizedEditDistance(String a, String b) {
        //normalize with the maximum edit distance that can be ever produced 
        //for these two strings.
        int lenA = a.length();
        int lenB = b.length();
        
        if(lenA == 0 && lenB == 0)
            //cannot normalize with a 0 maxEd
            return 0;

        int editDistance = computeEditDistance(a, b);

        //effectiveSubstitutionCost is how much we would have de facto
        //if - instead of a substitution - we would chose better deletion+insertion
        //(it happens when 2*caostOfInsertion < costOfSubstitution)
        int effectiveSubstitutionCost = Math.min(2 * insertionCost, substitutionCost);
        
        //this is the maximum edit distance that could be produced if each letter
        // of the shorter string required a substitution and the rest insertions
        int maxEditDistance = 
                Math.min(lenA, lenB) * effectiveSubstitutionCost 
                + Math.abs(lenA - lenB) * insertionCost;
        
        // With non-negative costs the ratio lies between 0 and 1.
        return ((double) editDistance) / maxEditDistance;
    }

    //private cost function
    private int min3(int i, int j, int k){
        return Math.min(i,  Math.min(j,k));
    }
    
}
