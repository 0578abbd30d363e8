// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderPipeline: names how a draw is done.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
