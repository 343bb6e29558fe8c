// Stand-in for FTB Chunks' claimed chunk: the team that holds it.
package dev.ftb.mods.ftbchunks.api;

public class ClaimedChunk {
    private final String teamData;

    public ClaimedChunk(String teamData) { this.teamData = teamData; }

    public String getTeamData() { return teamData; }
}
