/*
 * Serializable level record. The level number, text, next-level score and remaining score are all
 * kept as strings.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Level implements Serializable {
    public String LevelNumber;
    public String LevelText;
    public String NextLevelScore;
    public String RemainingNextLevelScore;
}
