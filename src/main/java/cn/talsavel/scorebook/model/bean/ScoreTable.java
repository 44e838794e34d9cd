package cn.talsavel.scorebook.model.bean;

/**
 * One row of a score table: its 1-based id and one score per person.
 */
public class ScoreTable {
    private int id;
    private String[] scores;
    private long created;
    private long updated;

    public void setId(int id) {
        this.id = id;
    }

    public String[] getScores() {
        return scores;
    }

    public void setScores(String[] scores) {
        this.scores = scores;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
