package net.alleza.api.stats;

public class Stats {

    private StatsCategory category;
    private String variant;
    private long count;
    private long sizeSum;
    private long sizeAvg;

    public StatsCategory getCategory() {
        return category;
    }

    public void setCategory(StatsCategory category) {
        this.category = category;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getSizeSum() {
        return sizeSum;
    }

    public void setSizeSum(long sizeSum) {
        this.sizeSum = sizeSum;
    }

    public long getSizeAvg() {
        return sizeAvg;
    }

    public void setSizeAvg(long sizeAvg) {
        this.sizeAvg = sizeAvg;
    }
}
