package pl.edu.sybeto.sedno.service.similarity;

public class LevenshteinDistanceComputer implements EditDistanceComputer {

    
    @Override
    public int computeEditDistance(String a, String b) {
        //a goes to columns
        int aLen = a.length();
        int bLen = b.length();
        
        // d[i][j] holds the unit-cost distance between the first i chars of a and the first j
        // chars of b.
        int[][] d = new int[aLen + 1][bLen + 1];
        
        //first column: becuase the first string is dropped to zero, the cost is a number of insertions for B
        for(int i = 0; i <= aLen; i++){
            d[i][0] = i; 
        }
        
        //first row a line - the first string was empty
        for(int j = 0; j <= bLen; j++){
            d[0][j] = j; 
        }
        
        for(int iB = 1; iB <= bLen; iB++){
            for(int iA = 1; iA <= aLen; iA++){
                if(a.charAt(iA - 1 ) == b.charAt(iB - 1)){
                    d[iA][iB] = d[iA - 1][iB - 1];
                } else { 
                    //cost for propagating the A one element left, cost for propagating B  one element up, and
                    // cost for switching both character
                    d[iA][iB] = min(d[iA - 1][iB] + 1, d[iA][iB - 1] + 1, d[iA - 1][iB - 1] + 1);
                }
            }
        }
        
        return d[aLen][bLen];
    }

    @Override
    public double computeNormalizedEditDistance(String a, String b) {
        
        // Two empty strings would divide by zero, so they return 0.
        if(a.length() == 0 && b.length() == 0)
            return 0;

        int editDistance = computeEditDistance(a, b);

        //this is maximum edit distance that can be ever produced
        return ((double) editDistance) / Math.max(a.length(), b.length());
    }

    private int min(int i, int j, int k){
        return Math.min(i,  Math.min(j,k));
    }
}
