package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

/**
 * Cleaning text fields (only human text).  All numbers stays not changed.
 *
 */
public class TextFieldCleaner implements StringFieldCleaner
{

  public static final String onlyNumberOrDashes = "[0-9-]*[0-9]+[0-9-]*";

  /**
   * Strip only text fields (not number field) from special characters.
   * 'this.this*corps'=>'this this*corps'
   * input = 'Universitaet Warmova 1/A' => "Universitaet Warmova 1 A"
   */
  @Override
  public String prepareTextField(String query) {
    // The match runs on the trimmed text, but the original untrimmed text is returned. At least
    // one digit is needed, so " 12-3 " stays as is while "--" is cleaned.
    boolean onlyNumbers = query!=null && query.trim().matches(onlyNumberOrDashes);

    if (query==null || onlyNumbers) {
        return query;
    }

    return prepareNotNumberField(query);
  }


  private String prepareNotNumberField(String query)
  {
    StringBuilder builder = new StringBuilder();
    for (int i=0; i < query.length(); i++) {
      char currentChar = query.charAt(i);
      // Disallowed characters become spaces, so the output length always equals the input length;
      // "1/A" becomes "1 A".
      if (checkIfAllowed(currentChar)) {
        builder.append(currentChar);
      } else {
        /*
         * replace not allowed chars with a space
         */
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  private boolean checkIfAllowed(char c) {
    return Character.isLetter(c) || Character.isDigit(c) || c=='-' || c=='*';
  }


}
